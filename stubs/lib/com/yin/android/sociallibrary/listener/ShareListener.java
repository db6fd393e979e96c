package com.yin.android.sociallibrary.listener;

import com.yin.android.sociallibrary.PlatformType;

/**
 * Stand-in for the social library's share callback.
 */
public interface ShareListener {
    void onComplete(PlatformType platform_type);

    void onError(PlatformType platform_type, String err_msg);

    void onCancel(PlatformType platform_type);
}
