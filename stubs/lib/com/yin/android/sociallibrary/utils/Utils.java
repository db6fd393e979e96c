package com.yin.android.sociallibrary.utils;

import android.content.Context;

/**
 * Stand-in for the social library's helper: keeps the application context.
 */
public final class Utils {
    private static Context context;

    private Utils() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
