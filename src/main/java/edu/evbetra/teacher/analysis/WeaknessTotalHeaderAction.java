/*
 * Prepends a fixed header ClassItem to the class item list and hands the whole list to the
 * presenter's classAdapter.
 */
package edu.evbetra.teacher.analysis;

import java.util.List;

import rx.functions.Action1;

class WeaknessTotalHeaderAction implements Action1<List<WeaknessFragment.ClassItem>> {
    final WeaknessFragment presenter;

    WeaknessTotalHeaderAction(WeaknessFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(List<WeaknessFragment.ClassItem> classItems) {
        addTotalHeader(classItems);
    }

    public void addTotalHeader(List<WeaknessFragment.ClassItem> classItems) {
        // add 薄弱点总数 as the first item
        classItems.add(0, presenter.new ClassItem(0L, "\u8584\u5f31\u70b9\u603b\u6570", false));
        presenter.classAdapter.setItems(classItems);
    }
}
