/*
 * Copies one exchange record's specific_info text to the clipboard held by the activity and
 * confirms this with a short toast.
 */
package edu.evbetra.teacher.activity;

import android.content.ClipData;
import android.view.View;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ExchangeRecordInfo;

/**
 * copy click listener
 */
class ExchangeRecordCopyClickListener implements View.OnClickListener {

    final TeacherExchangeRecordActivity.ExchangeRecordAdapter owner;
    final ExchangeRecordInfo.Item item;

    ExchangeRecordCopyClickListener(TeacherExchangeRecordActivity.ExchangeRecordAdapter owner, ExchangeRecordInfo.Item item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The clip has an empty label and carries only the plain text of specific_info, replacing
        // the clipboard's current primary clip.
        ClipData clipData = ClipData.newPlainText("", item.specific_info);
        owner.activity.clipboard.setPrimaryClip(clipData);
        Toast.makeText(owner.activity.getApplicationContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
    }
}
