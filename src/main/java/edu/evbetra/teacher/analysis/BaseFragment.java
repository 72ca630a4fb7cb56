/*
 * Base for the analysis fragments that fixes the order of the subclass hooks: parseArguments then
 * initData in onCreate, initViews then bindViews on every onCreateView, restoreState once the
 * activity exists and saved state is present, and loadData in onStart. loadData runs on the first
 * start and again on any start where needsReload returns true, which the default here always does.
 */
package edu.evbetra.teacher.analysis;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import edu.evbetra.library.view.LoadingDialog;

public abstract class BaseFragment extends com.trello.rxlifecycle.components.support.RxFragment {
    protected View rootView;
    private LoadingDialog progressDialog;

    protected boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so its fields, including rootView
        // and loaded, survive and the layout is not inflated a second time.
        setRetainInstance(true);
        parseArguments(getArguments());
        initData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }

        // These run even when rootView was reused, so bindViews must cope with being called again
        // on the same views.
        initViews();
        bindViews();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if(!loaded || needsReload()) {
            loadData();
            loaded = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Subclasses override this to skip reloading on later starts; returning false keeps the data
     * from the first load.
     */
    protected  boolean needsReload() {
        return true;
    }

    public void restoreState(Bundle state) {
    }

    public void saveState(Bundle state) {
    }

    protected void initData(Bundle savedInstanceState) {

    }

    public void dismissDialog(){
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    protected abstract void loadData();

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void bindViews();

    protected abstract void parseArguments(Bundle arguments);

    protected abstract void initViews();
}
