package edu.evbetra.main.activity;

import android.os.Bundle;

/**
 * BaseNoActionBarActivity with finer hooks, each optional. The intent extras are read first, then
 * initTitleBar, bindBackButton, initViewsAndList and initContent run; initFragment runs after
 * initData.
 */
public abstract class BaseActivity2 extends BaseNoActionBarActivity {

    @Override
    protected void initViews() {
        readIntentExtras();
        initTitleBar();
        bindBackButton();
        initViewsAndList();
        initContent();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initStatusBar() {
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        initFragment();
    }

    protected void readIntentExtras() {
    }

    protected void initTitleBar() {
    }

    protected void bindBackButton() {
    }

    protected void initViewsAndList() {
    }

    protected void initContent() {
    }

    protected void initFragment() {
    }
}
