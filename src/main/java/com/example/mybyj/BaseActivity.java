package com.example.mybyj;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * Base of every screen: injects the @ContentView layout and the @ViewInject views with xUtils,
 * keeps the activity in MyApplication's activity set while it lives, then calls initView().
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are injected before initView runs, because subclasses read their @ViewInject
        // fields there and would find them null otherwise.
        x.view().inject(this);
        MyApplication.addActivitySet(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        MyApplication.removeActivity(this);
        super.onDestroy();
    }

    protected abstract void initView();
}
