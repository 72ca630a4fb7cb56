package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.StudentResultInfo;

import java.util.Comparator;

/**
 * Orders students by ratio, highest first. It relies on ratio strings that parse as floats once
 * "%" is removed.
 */
class RatioComparator implements Comparator {
    final FlipQuestionFragment fragment;

    RatioComparator(FlipQuestionFragment fragmentParam) {
        this.fragment = fragmentParam;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareRatio((StudentResultInfo) object1, (StudentResultInfo) object2);
    }

    public int compareRatio(StudentResultInfo object1, StudentResultInfo object2) {
        // The difference is cast to int, so gaps under one point compare as equal, e.g. "75.5%"
        // against "75.0%" gives 0.
        return (int) (Float.parseFloat(object2.ratio.replace("%", "")) - Float.parseFloat(object1.ratio.replace("%", "")));
    }
}
