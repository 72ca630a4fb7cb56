/*
 * Watches one comment input. Each of the three package constructors takes the input and send
 * button from its activity, and only afterTextChanged acts.
 */
package edu.evbetra.teacher.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;

/**
 * Caps a comment input at 500 characters and colours the send button while it holds text.
 */
class CommentTextWatcher implements TextWatcher {

    final Activity activity;
    final EditText input;
    final TextView sendView;

    CommentTextWatcher(TeacherMessageDetailActivity activity) {
        this(activity, activity.commentInput, activity.sendView);
    }

    CommentTextWatcher(ArticleDetailActivity activity) {
        this(activity, activity.commentEdit, activity.sendView);
    }

    CommentTextWatcher(ResourceWeikeDetailActivity activity) {
        this(activity, activity.commentInput, activity.sendView);
    }

    private CommentTextWatcher(Activity activity, EditText input, TextView sendView) {
        this.activity = activity;
        this.input = input;
        this.sendView = sendView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A paste that makes 510 characters is cut to the first 500, a toast is shown and the
        // cursor goes to the end. setText runs this method again with 500 characters, which turns
        // the send button green.
        if (editable.length() > 500) {
            input.setText(editable.subSequence(0, 500));
            ToastUtils.showToast(activity.getApplicationContext(), R.string.input_commit_count);
            input.setSelection(500);
        } else if (editable.length() > 0) {
            sendView.setTextColor(activity.getResources().getColor(R.color.text_green));
        } else {
            // Empty input greys out the send button.
            sendView.setTextColor(activity.getResources().getColor(R.color.article_comment_time));
        }
    }
}
