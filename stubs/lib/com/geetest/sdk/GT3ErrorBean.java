package com.geetest.sdk;

/**
 * Stand-in for Geetest's captcha error report (the captcha service is not rebuilt): the code and
 * description of a failure.
 */
public class GT3ErrorBean {
    public String errorCode;
    public String errorDesc;

    public GT3ErrorBean(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorDesc;
    }
}
