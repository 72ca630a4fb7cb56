/*
 * Ends ArticleClassifyActivity by calling its finish() on every click, whatever view was tapped.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
* 关闭按钮点击：直接结束当前分类界面
*/
class ArticleCloseListener implements View.OnClickListener {
    final ArticleClassifyActivity articleActivity;

    ArticleCloseListener(ArticleClassifyActivity articleActivity) {
        this.articleActivity = articleActivity;
    }

    @Override
    public void onClick(View v) {
        articleActivity.finish();
    }
}
