/*
 * Reports how a share started from ArticleDetailActivity ended. Each finishing callback (result,
 * error, cancel) first closes the activity's loading dialog and then shows a long toast for that
 * outcome. onStart does nothing, so the dialog stays up until one of the finishing callbacks runs.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import edu.evbetra.teacher.R;

class ArticleShareListener implements UMShareListener {

    final ArticleDetailActivity article;

    ArticleShareListener(ArticleDetailActivity article) {
        this.article = article;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        article.dismissLoadingDialog();
        Toast.makeText(article, article.getString(R.string.share_sec), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        article.dismissLoadingDialog();
        // getMessage() can be null, so it is checked before contains(). A message containing
        // "2008" picks share_fault; any other error, including one with a null message, picks
        // share_fault_error.
        if (t.getMessage() != null && t.getMessage().contains("2008")) {
            Toast.makeText(article, article.getString(R.string.share_fault), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(article, article.getString(R.string.share_fault_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        article.dismissLoadingDialog();
        Toast.makeText(article, article.getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
    }
}
