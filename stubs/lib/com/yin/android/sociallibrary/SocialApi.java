package com.yin.android.sociallibrary;

import android.content.Context;

/**
 * Stand-in for the social library's entry point (WeChat, QQ and Alipay sign-in, share and pay).
 * Those services are not rebuilt here: it keeps the WeChat key it is given.
 */
public class SocialApi {
    private static final SocialApi INSTANCE = new SocialApi();

    private String weChatKey;

    public static SocialApi getSocialApi() {
        return INSTANCE;
    }

    public void initWeChatKey(Context context, String key) {
        weChatKey = key;
    }
}
