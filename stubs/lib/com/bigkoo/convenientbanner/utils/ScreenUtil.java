package com.bigkoo.convenientbanner.utils;

import android.content.Context;

/**
 * Stand-in for ConvenientBanner 2.1.x's ScreenUtil (not served by the registry).
 */
public class ScreenUtil {
    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
