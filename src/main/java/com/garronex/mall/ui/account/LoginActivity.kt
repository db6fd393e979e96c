package com.garronex.mall.ui.account

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.google.gson.Gson
import com.jakewharton.rxbinding3.view.clicks
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.app.Constant
import com.garronex.mall.data.CaptchaStartResult
import com.garronex.mall.data.Captchaverify
import com.garronex.mall.data.LoginResult
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.RxCountDown
import com.garronex.mall.utils.showToast
import com.garronex.mall.utils.span
import com.garronex.mall.utils.takeColor
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_update_phone.*
import org.json.JSONObject

/**
 * 手机号 + 验证码登录, on the layout UpdatePhoneActivity shares: Geetest captcha (captchaStart /
 * captchaVerify), then the SMS code with a countdown, then signByPhone. A login saves the token and
 * the user, posts event_login and closes.
 */
@Route(path = "/app/login_by_code")
class LoginActivity : BaseLxmcActivity() {

    /**
     * Length of the resend countdown, in seconds; it is also the first number the button shows.
     */
    val MaxSeconds: Int = 60
    lateinit var gt3GeetestUtils: GT3GeetestUtils
    lateinit var gt3ConfigBean: GT3ConfigBean

    override fun getLayoutId(): Int = R.layout.activity_update_phone

    override fun initView() {
        tv_login_desc.text = "手机号登录"
        tv_next.text = "登录"
        // One Geetest helper serves the whole screen; each tap on get-code gives it a new config
        // through init.
        gt3GeetestUtils = GT3GeetestUtils(this)
        // Without LinkMovementMethod the clickable spans below never receive taps.
        tv_agreement.movementMethod = LinkMovementMethod.getInstance()
        tv_agreement.text = span {
            foregroundColor(takeColor(R.color.color_c1c1c1)) { +"我已认真阅读、理解并同意" }
            noLineClickable(onClick = { openH5(Constant.URL_AGREE) }) {
                foregroundColor(takeColor(R.color.color_f6cb1d)) { +"《用户协议》" }
            }
            text("和")
            noLineClickable(onClick = { openH5(Constant.URL_PRIVATE) }) {
                foregroundColor(takeColor(R.color.color_f6cb1d)) { +"《隐私协议》" }
            }
        }.build()
        iv_login_cancel.setOnClickListener { onBackPressed() }
        // The one-second throttle stops a double tap from starting two captcha flows.
        tv_get_code.clicks().compose(provider.bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { getCode() }
        tv_next.setOnClickListener {
            when {
                // Only the first failing check is reported, in this order: phone, code, agreement.
                TextUtils.isEmpty(et_phone_num.text) -> showToast("请输入手机号")
                TextUtils.isEmpty(et_verify_code.text) -> showToast("请输入验证码")
                !cb_agreement.isChecked -> showToast("请勾选用户协议")
                else -> login()
            }
        }
    }

    private fun openH5(url: String) {
        ARouter.getInstance().build("/app/h5").withString("url", url).navigation()
    }

    private fun getCode() {
        // The phone is read once here. Both the captcha verify and the SMS request use this value,
        // even if the field changes while the captcha shows.
        val phone = et_phone_num.text.toString()
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空")
            return
        }
        // A fresh config per tap, so the listener below holds this tap's phone number.
        gt3ConfigBean = GT3ConfigBean()
        gt3ConfigBean.pattern = 1
        gt3ConfigBean.isCanceledOnTouchOutside = false
        gt3ConfigBean.listener = object : GT3Listener() {
            // The captcha start parameters come from the server before getGeetest opens the challenge.
            override fun onButtonClick() {
                addRequest(RetrofitManager.service.captchaStart())
                    .subscribe(object : BaseSubscriber<CaptchaStartResult>() {
                        override fun onNext(t: CaptchaStartResult) {
                            // The server's start result goes to Geetest as JSON, so its field
                            // names must be the ones Geetest reads.
                            gt3ConfigBean.api1Json = JSONObject(Gson().toJson(t))
                            gt3GeetestUtils.getGeetest()
                        }
                    })
            }

            // The SMS code is asked for only after the server has accepted the captcha result.
            override fun onDialogResult(result: String?) {
                val verify = Gson().fromJson(result, Captchaverify::class.java)
                addRequest(
                    RetrofitManager.service.captchaVerify(
                        phone, verify.geetest_challenge, verify.geetest_seccode, verify.geetest_validate
                    )
                ).subscribe(object : BaseSubscriber<Boolean>() {
                    override fun onNext(t: Boolean) {
                        gt3GeetestUtils.showSuccessDialog()
                        sendCode(phone)
                    }
                })
            }
        }
        gt3GeetestUtils.init(gt3ConfigBean)
        gt3GeetestUtils.startCustomFlow()
    }

    private fun sendCode(phone: String) {
        addRequest(RetrofitManager.service.getAuthCode(phone)).subscribe(object : BaseSubscriber<String>() {
            override fun onNext(t: String) {
                // Bound to ON_DESTROY rather than bindToLifecycle, so the countdown keeps running
                // while the screen is paused or stopped.
                RxCountDown.countdown(MaxSeconds)
                    .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                    .doOnSubscribe {
                        // The button is disabled before the first tick arrives, so it cannot start
                        // a second captcha during the countdown.
                        tv_get_code.isEnabled = false
                        tv_get_code.setTextColor(takeColor(R.color.martini))
                        tv_get_code.text = "等待 $MaxSeconds 秒"
                    }
                    .subscribe({ tv_get_code.text = "等待 $it 秒" }, {}, {
                        // On completion the button is enabled again with its default text.
                        tv_get_code.setTextColor(takeColor(R.color.colorPrimary))
                        tv_get_code.isEnabled = true
                        tv_get_code.text = "获取验证码"
                    })
            }
        })
    }

    private fun login() {
        // Type 1 shows the loading dialog until the login answers or fails.
        addRequest(RetrofitManager.service.signByPhone(et_phone_num.text.toString(), et_verify_code.text.toString()), 1)
            .subscribe(object : BaseSubscriber<LoginResult>() {
                override fun onNext(t: LoginResult) {
                    onLogin(t)
                }
            })
    }
}

/** Keeps the login (token and user), tells the screens that watch event_login, and closes. */
fun BaseLxmcActivity.onLogin(result: LoginResult) {
    // The token and user are stored and saved before the event is posted, so screens reacting to
    // event_login already see the new login.
    App.appConfig.token = result.token
    App.appConfig.user = result.user
    App.saveAppConfig()
    // LoginDefaultActivity observes this event and closes, so after a phone login both login
    // screens go.
    LiveEventBus.get().with("event_login").post("event_login")
    finish()
}
