package com.garronex.mall.view.floatingview.utils;

import android.content.Context;

/**
 * Screen size in pixels, as the display metrics of the context's resources report it.
 */
public class SystemUtils {

    /**
     * Read on each call, so the values follow the current configuration, orientation included.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
