/*
 * Lets a signed-in user rebind their phone number in two rounds that share the same fields and
 * button. In the first round, the current number is shown read-only. getCode runs a Geetest
 * captcha (captchaStart, the SDK dialog, then captchaVerify) before goGetCode asks the server for
 * an SMS code and starts a countdown. The next button then calls checkCode while isSure is false,
 * which flips isSure, clears both fields and unlocks the phone field. Repeating the same steps for
 * the new number ends in changePhone, which posts an event and closes the screen.
 */
package com.garronex.mall.ui.account

import android.annotation.SuppressLint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.google.gson.Gson
import com.jakewharton.rxbinding3.view.clicks
import com.jeremyliao.liveeventbus.LiveEventBus
import com.exam.combustion.api.ErrorStatus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.app.Constant
import com.garronex.mall.data.CaptchaStartResult
import com.garronex.mall.data.Captchaverify
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.RxCountDown
import com.garronex.mall.utils.showToast
import com.garronex.mall.utils.span
import com.garronex.mall.utils.takeColor
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_update_phone.*
import org.json.JSONObject

@Route(path = "/app/update_phone")
class UpdatePhoneActivity : BaseLxmcActivity() {

    /**
     * Length of the resend countdown in seconds, also used for the first "等待 60 秒" label.
     */
    val MaxSeconds: Int = 60
    /**
     * False while the current number is being verified; set true only by a successful checkCode,
     * after which the next button calls changePhone instead.
     */
    var isSure = false
    override fun getLayoutId(): Int {
        return R.layout.activity_update_phone
    }

    override fun initView() {

        tv_login_desc.text = "更换绑定手机号"
        tv_next.text = "下一步"
        // Must exist before any getCode click, since customVerity and the captcha callbacks use it
        // without creating it.
        gt3GeetestUtils = GT3GeetestUtils(this@UpdatePhoneActivity)


        // Falls back to an empty string when there is no user, which the later empty checks then
        // reject.
        et_phone_num.setText("${App.appConfig.user?.phone ?: ""}")


        // Locks the field so the first code goes to the bound number; checkCode unlocks it for the
        // new one.
        et_phone_num.isEnabled = false

        tv_agreement.movementMethod = LinkMovementMethod.getInstance()
        tv_agreement.text = span {
            foregroundColor(ContextCompat.getColor(this@UpdatePhoneActivity, R.color.color_c1c1c1)) {
                +"我已认真阅读、理解并同意"
            }
            noLineClickable(onClick = {
                ARouter.getInstance()
                    .build("/app/h5")
                    .withString("url", Constant.URL_AGREE)
                    .navigation()
            }) {
                foregroundColor(ContextCompat.getColor(this@UpdatePhoneActivity, R.color.color_f6cb1d)) {
                    +"《楼下买菜用户协议》"
                }
            }
            text("和")
            noLineClickable(onClick = {
                ARouter.getInstance()
                    .build("/app/h5")
                    .withString("url", Constant.URL_PRIVATE)
                    .navigation()
            }) {
                foregroundColor(ContextCompat.getColor(this@UpdatePhoneActivity, R.color.color_f6cb1d)) {
                    +"《楼下买菜隐私协议》"

                }
            }
        }.build()
        // throttleFirst keeps the first click and drops any others within one second;
        // bindToLifecycle ends the stream with the activity.
        iv_login_cancel.clicks().compose(provider.bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onBackPressed()
            }
        tv_get_code.clicks().compose(provider.bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                getCode()
            }

        // Unlike the close and code buttons, this one is not throttled, so rapid taps can send
        // repeated requests.
        tv_next.setOnClickListener {

            // Checks run in order (phone, code, agreement), and only the first failure is shown.
            if (TextUtils.isEmpty(et_phone_num.text?.toString())) {
                showToast("请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_verify_code.text?.toString())) {
                showToast("请输入验证码")
                return@setOnClickListener
            }

            if (!cb_agreement.isChecked) {
                showToast("请勾选用户协议")
                return@setOnClickListener
            }
            //验证验证码然后重新更换手机

            if (isSure) {
                changePhone()
            } else {
                checkCode()
            }
        }
    }

    private fun changePhone() {
        // In the second round these fields hold the new number and the code that was sent to it.
        RetrofitManager.service.changePhone(et_phone_num.text?.toString() ?: "", et_verify_code.text?.toString() ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only ErrorStatus.SUCCESS counts as success; any other code shows the server message or the
                // fallback text.
                if (it.code == ErrorStatus.SUCCESS) {
                    showToast("修改成功")
                    // Broadcasts under the key "event_update_phone" so that any observer of that
                    // key can react before this screen finishes.
                    LiveEventBus.get().with("event_update_phone").post("event_update_phone")
                    finish()
                } else {
                    showToast(it.message?:"修改失败")
                }
            }, {
                showToast(it.message ?: "失败")
            })

    }

    @SuppressLint("CheckResult")
    private fun checkCode() {
        addRequest(
            RetrofitManager.service.checkCode(
                et_phone_num.text?.toString() ?: "",
                et_verify_code.text?.toString() ?: ""
            )
        ).subscribe({
            isSure = true
            //清空手机和验证码框 修改按钮
            et_phone_num.isEnabled = true
            // disposable is lateinit and is assigned only when a countdown subscribes, so reading
            // it earlier would throw. Disposing stops the countdown without running its completion
            // handler, which is why the label is reset by hand below.
            if (::disposable.isInitialized && !disposable.isDisposed) {
                disposable.dispose()
            }
            et_phone_num.setText("")
            et_verify_code.setText("")
            tv_get_code.setTextColor(takeColor(R.color.colorPrimary))
            tv_get_code.isEnabled = true
            tv_get_code.text = "获取验证码"
            tv_next.text = "确认"
        }, {
            showToast(it.message ?: "失败")
        })
    }

    private fun getCode() {
        // Saved here because onDialogResult later reads phone with !!, and this assignment is what
        // makes it non-null there.
        phone = et_phone_num.text.toString()
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空")
            return
        }

        customVerity()
    }

    lateinit var gt3ConfigBean: GT3ConfigBean

    /**
     * 自定义流程
     */
    private fun customVerity() {
        // A fresh config is built on every code request, replacing the previous listener.
        gt3ConfigBean = GT3ConfigBean()
        // 设置验证模式，1：bind，2：unbind
        gt3ConfigBean.pattern = 1
        // 设置点击灰色区域是否消失，默认不消失
        gt3ConfigBean.isCanceledOnTouchOutside = false
        // 设置debug模式，开代理抓包需要打开这个开关
        gt3ConfigBean.isDebug = false
        // 设置语言，如果为null则使用系统默认语言
        gt3ConfigBean.lang = null
        // 设置加载webview超时时间，单位毫秒，默认10000，仅且webview加载静态文件超时，不包括之前的http请求
        gt3ConfigBean.timeout = 10000
        // 设置webview请求超时(用户点选或滑动完成，前端请求后端接口)，单位毫秒，默认10000
        gt3ConfigBean.webviewTimeout = 10000
        // 设置回调监听
        gt3ConfigBean.listener = object : GT3Listener() {

            override fun onStatistics(result: String?) {

            }

            override fun onClosed(num: Int) {
            }

            override fun onSuccess(result: String?) {

            }

            override fun onFailed(error: GT3ErrorBean?) {

            }

            override fun onDialogResult(result: String?) {
                // Parses the SDK's JSON result into the challenge, seccode and validate values
                // sent to the server next.
                var captchaVerify = Gson().fromJson(result, Captchaverify::class.java)
                //发送服务端请求验证的接口
                addRequest(
                    RetrofitManager.service.captchaVerify(
                        phone!!,
                        captchaVerify.geetest_challenge,
                        captchaVerify.geetest_seccode,
                        captchaVerify.geetest_validate
                    )
                ).subscribe(object : BaseSubscriber<Boolean>() {
                    override fun onNext(t: Boolean) {
                        // Runs only after the server accepts the captcha, so the SMS is requested
                        // only after it passes.
                        gt3GeetestUtils.showSuccessDialog()
                        goGetCode()
                    }
                })

            }

            override fun onButtonClick() {
                // Fetches the first-step captcha parameters from the server; the dialog cannot
                // appear until they arrive.
                addRequest(RetrofitManager.service.captchaStart())
                    .subscribe(object : BaseSubscriber<CaptchaStartResult>() {
                        override fun onNext(t: CaptchaStartResult) {
                            // Round-trips the result through Gson into an org.json object because
                            // api1Json takes a JSONObject. If parsing throws, null is passed on
                            // instead.
                            val toJson = Gson().toJson(t)
                            Logger.d(toJson)
                            var jsonObject: JSONObject? = null
                            try {
                                jsonObject = JSONObject(toJson)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            Log.e("xxx", jsonObject?.toString())
                            gt3ConfigBean.api1Json = jsonObject
                            // Must come after api1Json is set, because it continues the captcha
                            // using those parameters.
                            gt3GeetestUtils.getGeetest()
                        }
                    })
            }
        }
        // 配置bean文件也可以在oncreate初始化
        gt3GeetestUtils.init(gt3ConfigBean)
        // 开启验证流程
        gt3GeetestUtils.startCustomFlow()

    }

    lateinit var gt3GeetestUtils: GT3GeetestUtils
    var phone: String? = null;
    /**
     * Uses the field's current text rather than phone, so the code goes to whichever number is
     * shown at that moment.
     */
    fun goGetCode() {
        RetrofitManager.service.getAuthCode(et_phone_num.text.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == ErrorStatus.SUCCESS) {


                    // Starts only after the server answers ErrorStatus.SUCCESS, so a failed send leaves
                    // tv_get_code enabled for a retry. With MaxSeconds = 60 the label starts at
                    // "等待 60 秒" and counts down before the completion handler restores it.
                    RxCountDown.countdown(MaxSeconds)
                        .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                        .doOnSubscribe { disposable ->
                            this@UpdatePhoneActivity.disposable = disposable
                            // doOnSubscribe runs before the first tick, so the button is disabled
                            // at once and cannot trigger a second send.
                            tv_get_code.isEnabled = false
                            tv_get_code.setTextColor(takeColor(R.color.martini))
                            tv_get_code.text = "等待 $MaxSeconds 秒"
                        }
                        .subscribe({
                            // Each emitted value is shown as the remaining seconds.
                            tv_get_code.text = "等待 $it 秒"
                        }, {

                        }, {
                            // Completion restores the button for another request; checkCode does
                            // the same by hand when it disposes early.
                            tv_get_code.setTextColor(takeColor(R.color.colorPrimary))
                            tv_get_code.isEnabled = true
                            tv_get_code.text = "获取验证码"
                        })
                } else {
                    // A failed send shows the server message and starts no countdown.
                    showToast(it.message ?: "")
                }
            }, {
                showToast(it.message ?: "")
            })

    }

    override fun initEvent() {

    }

    override fun initData() {

    }

    override fun onPause() {
        super.onPause()
        // hideInput is called on every pause.
        hideInput()
    }

    /**
     * Holds the running countdown's subscription so that checkCode can stop it when the second
     * round begins.
     */
    lateinit var disposable: Disposable
}
