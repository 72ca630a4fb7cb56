/*
 * On every scroll of the article, a comment box holding only whitespace is reset from a reply back
 * to a comment on the article itself.
 */
package edu.evbetra.teacher.activity;

import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;

import edu.evbetra.teacher.R;

class ArticleScrollListener implements NestedScrollView.OnScrollChangeListener {
    final ArticleDetailActivity activity;

    ArticleScrollListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        String comment = activity.commentEdit.getText().toString().trim();
        // Typed text keeps the current reply target. Only an empty box is reset, and its id is
        // built as "resource_" plus the article id.
        if (TextUtils.isEmpty(comment)) {
            activity.replying = false;
            activity.commentInput.id = "resource_" + activity.article.id;
            activity.commentsLoaded = true;
            activity.commentEdit.setHint(activity.getString(R.string.resource_put_commend));
        }
    }
}
