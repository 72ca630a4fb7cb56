/*
 * Copies the specific_info text of one exchange item to the clipboard held by the activity and
 * confirms with a short toast.
 */
package edu.evbetra.teacher.activity;

import android.content.ClipData;
import android.view.View;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ExchangeRecordInfo;

/**
 * exchange success copy click listener
 */
class ExchangeSuccessCopyClickListener implements View.OnClickListener {

    final ExchangeRecordInfo.Item item;
    final TeacherExchangeSuccessActivity.ExchangeSuccessAdapter owner;

    ExchangeSuccessCopyClickListener(TeacherExchangeSuccessActivity.ExchangeSuccessAdapter owner, ExchangeRecordInfo.Item item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The clip has an empty label and carries only the plain text, replacing the clipboard's
        // current primary clip.
        ClipData clipData = ClipData.newPlainText("", item.specific_info);
        owner.activity.clipboard.setPrimaryClip(clipData);
        Toast.makeText(owner.activity.getApplicationContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
    }
}
