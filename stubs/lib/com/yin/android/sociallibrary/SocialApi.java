package com.yin.android.sociallibrary;

import android.app.Activity;
import android.content.Context;

import com.yin.android.sociallibrary.listener.AuthListener;
import com.yin.android.sociallibrary.listener.PayListener;
import com.yin.android.sociallibrary.listener.ShareListener;
import com.yin.android.sociallibrary.share_media.WXMiniMedia;

/**
 * Stand-in for the social library's entry point (WeChat, QQ and Alipay sign-in, share and pay).
 * Those services are not rebuilt here: it keeps the WeChat key it is given, and every sign-in and
 * share answers its listener's onError with the library's "not installed" message (for WeChat
 * "wx not install", the text the app compares). A payment answers unpaid (onError) unless a
 * test's own call of {@link #setPayResultForTest} has set the next one to paid.
 */
public class SocialApi {
    private static final SocialApi INSTANCE = new SocialApi();

    private String weChatKey;
    private boolean nextPaymentPaid;

    public static SocialApi getSocialApi() {
        return INSTANCE;
    }

    public void initWeChatKey(Context context, String key) {
        weChatKey = key;
    }

    public void doOauthVerify(Activity activity, PlatformType platformType, AuthListener listener) {
        listener.onError(platformType, notInstalled(platformType));
    }

    public void doShare(Activity activity, PlatformType platformType, WXMiniMedia media, ShareListener listener) {
        listener.onError(platformType, notInstalled(platformType));
    }

    public void doPayment(Activity activity, PlatformType platformType, PayBean payBean, PayListener listener) {
        boolean paid = nextPaymentPaid;
        nextPaymentPaid = false;
        if (paid) {
            listener.onComplete(platformType);
        } else {
            listener.onError(platformType, "unpaid");
        }
    }

    /** Only tests call this: the next doPayment answers paid (true) or unpaid (false). */
    public void setPayResultForTest(boolean paid) {
        nextPaymentPaid = paid;
    }

    private static String notInstalled(PlatformType platformType) {
        switch (platformType) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
            case WEIXIN_MINI:
                return "wx not install";
            case QQ:
            case QZONE:
                return "qq not install";
            default:
                return "ali not install";
        }
    }
}
