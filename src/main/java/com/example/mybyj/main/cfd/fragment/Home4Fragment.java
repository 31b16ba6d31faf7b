package com.example.mybyj.main.cfd.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

public class Home4Fragment extends Fragment {

    /**
     * Converts dp to pixels by the screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 gives
        // 16.5 + 0.5, so 17 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
