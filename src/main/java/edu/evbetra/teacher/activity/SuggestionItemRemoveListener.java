/*
 * Removes the image at the captured position from the feedback adapter's images list and refreshes
 * the activity's imageAdapter.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class SuggestionItemRemoveListener implements View.OnClickListener {

    final TeacherSuggestionActivity.FeedbackImageAdapter adapterItem;
    final int position;

    SuggestionItemRemoveListener(TeacherSuggestionActivity.FeedbackImageAdapter adapterItem,int position){
        this.adapterItem = adapterItem;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position is fixed when the listener is created, so it must still index the same image
        // when the tap arrives.
        adapterItem.images.remove(position);
        adapterItem.activity.imageAdapter.notifyDataSetChanged();
    }
}
