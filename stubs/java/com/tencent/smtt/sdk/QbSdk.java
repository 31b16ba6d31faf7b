package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 browser core's entry point, which is not served and is not rebuilt here.
 * There is no core to load, so the app's web pages show in the platform WebView.
 */
public class QbSdk {

    public interface PreInitCallback {
    }

    /**
     * This does nothing and never calls the callback, unlike the real SDK, which loads the X5 core
     * and reports through it.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
    }
}
