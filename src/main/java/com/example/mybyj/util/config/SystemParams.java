/*
 * Process-wide access to the one SharedPreferences file "system_params": init builds the single
 * instance from a context, and getInstance returns it, which is null until init has run.
 */
package com.example.mybyj.util.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, kept in its SharedPreferences; init is called once in
 * MyApplication.onCreate.
 */
public class SystemParams {

    private static SystemParams instance;

    private final SharedPreferences preferences;

    private SystemParams(Context context) {
        preferences = context.getSharedPreferences("system_params", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SystemParams(context);
    }

    public static SystemParams getInstance() {
        return instance;
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        // commit writes synchronously, so the value is stored by the time this returns.
        preferences.edit().putString(key, value).commit();
    }
}
