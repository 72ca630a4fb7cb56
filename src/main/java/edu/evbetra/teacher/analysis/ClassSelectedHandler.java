/*
 * Reacts to a class picked in the class strip by recording it as the fragment's selected class and
 * showing that class's weakness list, or the empty view when it has none; in that case the adapter
 * keeps its old items and only visibility changes.
 */
package edu.evbetra.teacher.analysis;

import android.view.View;

import edu.evbetra.teacher.model.ClassWeaknessBean;

import java.util.List;

class ClassSelectedHandler implements WeaknessFragment.ClassAdapter.OnClassSelectedListener {

    final WeaknessFragment fragment;
    ClassSelectedHandler(WeaknessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClassSelected(long classId) {
        // onItemClick reads this id to find the tapped weakness, so it must be set before the list
        // shows this class.
        fragment.selectedClassId = classId;
        List<ClassWeaknessBean> weaknesses = fragment.classWeaknesses.get(classId);
        if (weaknesses != null && weaknesses.size() > 0) {
            fragment.weaknessList.setVisibility(View.VISIBLE);
            fragment.noWeaknessView.setVisibility(View.GONE);
            fragment.wrongCountView.setVisibility(View.VISIBLE);
            fragment.weaknessAdapter.replaceItems(weaknesses);
        } else {
            fragment.noWeaknessView.setVisibility(View.VISIBLE);
            fragment.weaknessList.setVisibility(View.GONE);
            fragment.wrongCountView.setVisibility(View.GONE);
        }
    }
}
