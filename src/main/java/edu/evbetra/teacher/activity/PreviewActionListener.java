package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;

import java.io.Serializable;

/**
 * Adds the shown question to the preview list or removes it from there.
 */
class PreviewActionListener implements View.OnClickListener {
	final TeacherSearchOneQuestionDetailActivity activity;

	PreviewActionListener(TeacherSearchOneQuestionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With an empty list, a click does nothing: no result is set and the screen stays open.
		if (activity.questions.size() != 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Only index 0 is sent; the item must be Serializable or the cast throws.
			bundle.putSerializable("detail_item", (Serializable) activity.questions.get(0));
			intent.putExtras(bundle);
			// isSelected picks the operation: delete when the question is already selected, insert
			// otherwise; both use result code 3.
			if (activity.isSelected) {
				intent.putExtra("operation", "delete");
				activity.setResult(3, intent);
				// Duration 0 is the value of Toast.LENGTH_SHORT.
				Toast.makeText(activity.getApplicationContext(), R.string.delete_from_preview_list, 0).show();
			} else {
				// Check the max preview count
				if (TeacherDatabase.getInstance().getPreviewQuestions().size() >= 100) {
					// With 100 or more stored preview questions, insert is refused before
					// setResult, so the screen stays open and no result is set.
					activity.showToast(R.string.publish_question_limited);
					return;
				}
				intent.putExtra("operation", "insert");
				activity.setResult(3, intent);
				Toast.makeText(activity.getApplicationContext(), R.string.insert_preview_list, 0).show();
			}
			activity.finish();
		}
	}
}
