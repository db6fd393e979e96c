package com.garronex.mall;

/**
 * 权限
 * </p>
 */
public final class Manifest {
    /**
     * Holds the permission name string used for push message receiving; the value must match the
     * name declared in the app manifest.
     */
    public static final class permission {
        /**
         * 极光推送接收权限
         */
        public static final String JPUSH_MESSAGE = "com.garronex.mall.permission.JPUSH_MESSAGE";
    }
}
