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
        // The parsed values are compared directly, so gaps under one point still order, e.g. "75.5%"
        // comes before "75.0%".
        return Float.compare(Float.parseFloat(object2.ratio.replace("%", "")), Float.parseFloat(object1.ratio.replace("%", "")));
    }
}
