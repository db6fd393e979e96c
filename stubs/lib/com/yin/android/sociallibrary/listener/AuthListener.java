package com.yin.android.sociallibrary.listener;

import com.yin.android.sociallibrary.PlatformType;

import java.util.Map;

/**
 * Stand-in for the social library's sign-in (OAuth) callback: onComplete carries the platform's
 * answer (for WeChat, its "code").
 */
public interface AuthListener {
    void onComplete(PlatformType platform_type, Map<String, String> map);

    void onError(PlatformType platform_type, String err_msg);

    void onCancel(PlatformType platform_type);
}
