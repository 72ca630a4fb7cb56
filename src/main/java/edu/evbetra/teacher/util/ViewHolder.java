/*
 * Base row holder for BaseListAdapter. The constructor builds the view with createView, lets
 * initView find subviews, and stores itself as the view's tag so a recycled view gives back its
 * holder. createView runs inside this constructor, before subclass field initializers.
 */
package edu.evbetra.teacher.util;

import android.view.LayoutInflater;
import android.view.View;

import edu.evbetra.teacher.YjyxApplication;

/**
 * 通用View holder
 */
public abstract class ViewHolder<T>{
    /**
     * Built when the class loads, so YjyxApplication.appContext must already be set.
     */
    public static LayoutInflater inflater = LayoutInflater.from(YjyxApplication.appContext);

    protected View itemView;

    public ViewHolder() {
        this.itemView = createView();

        initView(this.itemView);

        itemView.setTag(this);//itemView 的引用
    }

    protected void initView(View itemView) {

    }

    public View getItemView() {
        return itemView;
    }

    public abstract View createView();
    public abstract void bindData(T data);
}
