/*
 * Orders weak-point items by correct ratio, highest first. Ratios are compared as whole
 * percentages.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.PercentWeakInfo;

import java.util.Comparator;

class PercentWeakComparator implements Comparator<PercentWeakInfo.PercentWeakItem>{

    final private StudentInfoSubscriber adapter;

    PercentWeakComparator(StudentInfoSubscriber adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(PercentWeakInfo.PercentWeakItem percentWeakItem, PercentWeakInfo.PercentWeakItem t1) {
        return this.compareByCorrectRatio(percentWeakItem, t1);
    }

    public int compareByCorrectRatio(PercentWeakInfo.PercentWeakItem r1, PercentWeakInfo.PercentWeakItem r2) {
        // The ratios are truncated after multiplying by 100, so 0.555 and 0.559 both become 55 and
        // count as equal. Returning 1 when r1 is lower puts it later, which gives a descending
        // order.
        if ((int)(r1.correctratio * 100.0) < (int)(r2.correctratio * 100.0)) {
            return 1;
        }
        if ((int)(r1.correctratio * 100.0) == (int)(r2.correctratio * 100.0)) {
            return 0;
        }
        return -1;
    }
}
