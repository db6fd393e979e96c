package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer. The map service is not rebuilt: it keeps the
 * settings it is given.
 */
public final class SDKInitializer {
    private static boolean httpsEnable = true;
    private static CoordType coordType = CoordType.BD09LL;
    private static Context context;

    private SDKInitializer() {
    }

    public static void setHttpsEnable(boolean enable) {
        httpsEnable = enable;
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
