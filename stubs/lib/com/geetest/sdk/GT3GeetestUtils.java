package com.geetest.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Geetest's captcha client (the captcha service, its WebView challenge and servers,
 * is not rebuilt). It drives the app's custom flow without a challenge to solve:
 * startCustomFlow() calls the listener's onButtonClick() (where the app fetches the captcha start
 * from its own server and calls getGeetest()); getGeetest() takes the challenge from api1Json as
 * passed and answers onDialogResult with the geetest_challenge/geetest_validate/geetest_seccode
 * JSON the app sends to its own server to verify (onFailed when there is no challenge);
 * showSuccessDialog() ends the flow with onSuccess.
 */
public class GT3GeetestUtils {
    private final Context context;
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
        this.context = context;
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        config.getListener().onButtonClick();
    }

    public void getGeetest() {
        JSONObject api1 = config.getApi1Json();
        String challenge = api1 == null ? "" : api1.optString("challenge");
        if (challenge.isEmpty()) {
            config.getListener().onFailed(new GT3ErrorBean("-1", "no captcha challenge"));
            return;
        }
        String validate = Integer.toHexString(challenge.hashCode());
        try {
            JSONObject result = new JSONObject();
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", validate);
            result.put("geetest_seccode", validate + "|jordan");
            config.getListener().onDialogResult(result.toString());
        } catch (JSONException e) {
            config.getListener().onFailed(new GT3ErrorBean("-2", e.toString()));
        }
    }

    public void showSuccessDialog() {
        config.getListener().onSuccess("");
    }
}
