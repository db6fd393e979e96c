package com.geetest.sdk;

/**
 * Stand-in for Geetest's captcha callback (the captcha service is not rebuilt); see GT3GeetestUtils
 * for when each method is called.
 */
public abstract class GT3Listener {
    public void onStatistics(String result) {
    }

    public void onClosed(int num) {
    }

    public void onSuccess(String result) {
    }

    public void onFailed(GT3ErrorBean errorBean) {
    }

    public void onDialogResult(String result) {
    }

    public void onButtonClick() {
    }
}
