package com.yin.android.sociallibrary;

/**
 * Stand-in for the social library's platform list (the platforms the app names).
 */
public enum PlatformType {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_MINI, QQ, QZONE, ALI
}
