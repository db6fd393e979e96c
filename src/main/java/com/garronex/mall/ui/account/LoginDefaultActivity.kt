package com.garronex.mall.ui.account

import android.content.Intent
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.data.LoginResult
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.showToast
import com.yin.android.sociallibrary.PlatformType
import com.yin.android.sociallibrary.SocialApi
import com.yin.android.sociallibrary.listener.AuthListener
import kotlinx.android.synthetic.main.activity_login_default.*

/**
 * 登录: WeChat by default (its OAuth code goes to signByWx), or the phone login (LoginActivity),
 * whose event_login also closes this screen.
 */
@Route(path = "/app/login_by_wx")
class LoginDefaultActivity : BaseLxmcActivity() {

    override fun getLayoutId(): Int = R.layout.activity_login_default

    override fun initView() {
        iv_login_cancel.setOnClickListener { onBackPressed() }
        tv_wx_login.setOnClickListener {
            SocialApi.getSocialApi().doOauthVerify(this, PlatformType.WEIXIN, mAuthListener)
        }
        tv_phone_login.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }
    }

    override fun initEvent() {
        // LoginActivity's onLogin posts event_login, which closes this screen as well. The
        // observer is tied to this screen's lifecycle.
        LiveEventBus.get().with("event_login", String::class.java).observe(this, Observer { finish() })
    }

    var mAuthListener: AuthListener = object : AuthListener {
        override fun onComplete(platformType: PlatformType, map: MutableMap<String, String>) {
            // Without a code in the result, nothing is sent and the screen stays as it is.
            map["code"]?.let { signByWx(it) }
        }

        override fun onError(platform_type: PlatformType, err_msg: String) {
            // The social library reports a missing WeChat with this exact message; any other error
            // is shown as the library gives it.
            showToast(if ("wx not install" == err_msg) "未安装微信，请用手机号登录" else err_msg)
        }

        override fun onCancel(platform_type: PlatformType) {}
    }

    fun signByWx(code: String) {
        // Type 1 shows the loading dialog while the code is exchanged for a login.
        addRequest(RetrofitManager.service.signByWx(code), 1).subscribe(object : BaseSubscriber<LoginResult>() {
            override fun onNext(t: LoginResult) {
                onLogin(t)
            }
        })
    }
}
