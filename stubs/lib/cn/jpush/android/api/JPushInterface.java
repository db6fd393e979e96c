package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client. The push service is not rebuilt: it keeps its settings.
 */
public final class JPushInterface {
    private static boolean debugMode;
    private static Context context;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only keeps the context; the real init also starts the push service.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
