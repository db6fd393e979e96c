package com.yin.android.sociallibrary;

/**
 * Stand-in for the social library's payment order: the pay string the server signed.
 */
public class PayBean {
    private String params;

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
