/*
 * Rx subscriber that renders one article into ArticleDetailActivity. Each emitted
 * ArticleDetailInfo goes through showArticleDetail, which closes the loading dialog first. Only
 * when retcode is 0 does it copy title and content into activity.article and fill the category,
 * title, publish date and web view. An error also closes the dialog but changes nothing else.
 */
package edu.evbetra.teacher.activity;

import android.widget.TextView;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.ArticleDetailInfo;
import edu.evbetra.teacher.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscriber;

class ArticleDetailSubscriber extends Subscriber {
    final ArticleDetailActivity activity;

    ArticleDetailSubscriber(ArticleDetailActivity p) {
        activity = p;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
    }

    @Override
    public void onNext(Object o) {
        ArticleDetailInfo info = (ArticleDetailInfo) o;
        showArticleDetail(info);
    }

    public void showArticleDetail(ArticleDetailInfo info){
        activity.dismissLoadingDialog();
        if(info.retcode == 0){
            activity.article.content = info.data.content;
            activity.article.title = info.data.title;

            ((TextView)activity.findViewById(R.id.teacher_title_content)).setText(info.data.category_name);

            activity.titleView.setText(info.data.title);

            // post_time must match the first pattern, milliseconds included. Both formats use the
            // default time zone, so the shown day is the same as the written one.
            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            SimpleDateFormat sdft = new SimpleDateFormat("yyyy/MM/dd");
            // If parsing fails, the publish time view keeps its earlier text, and the HTML below
            // is still loaded.
            try {
                Date date = sdfs.parse(info.data.post_time);
                activity.publishTimeView.setText(sdft.format(date));
            } catch (Exception ee) {
            }

            CommonUtils.loadHtml(activity.contentWebView, info.data.content);
        }
    }
}
