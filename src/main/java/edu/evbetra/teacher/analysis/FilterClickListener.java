/*
 * Click listener bound to one adapter position that selects it through ClassAdapter.
 */
package edu.evbetra.teacher.analysis;

import android.view.View;

class FilterClickListener implements View.OnClickListener {
    final WeaknessFragment.ClassAdapter holder;
    final int position;

    FilterClickListener(WeaknessFragment.ClassAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Clicking the already selected position does nothing, so select is not called twice for
        // it.
        if (position != holder.selectedIndex) {
            holder.select(position);
        }
    }
}
