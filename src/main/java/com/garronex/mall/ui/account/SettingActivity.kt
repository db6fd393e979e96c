/*
 * Shows the settings screen for the current account: its display name, its phone number and the
 * app version, plus actions for WeChat binding, logout, phone change, two H5 pages and a version
 * check. initView sets the labels through updateUI and attaches every click handler. initEvent
 * refreshes the user from the server whenever "event_update_phone" is posted. All of these read or
 * write the shared App.appConfig. The WeChat flow runs from doOauthVerify to mAuthListener to
 * bindWx, which sends the returned code to the server.
 */
package com.garronex.mall.ui.account

import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.app.Constant
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.cart.CartHelper
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.LxmcToolbar
import com.orhanobut.logger.Logger
import com.yin.android.sociallibrary.PlatformType
import com.yin.android.sociallibrary.SocialApi
import com.yin.android.sociallibrary.listener.AuthListener

import model.UpdateConfig

import update.UpdateAppUtils

/**
 * 设置页
 */
@Route(path = "/app/setting")
class SettingActivity : BaseLxmcActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }


    /**
     * Handlers read App.appConfig each time they are clicked, so a login state that changes
     * while this screen is open is seen on the next tap.
     */
    override fun initView() {
        val headBar = findViewById<LxmcToolbar>(R.id.titleBar)
        initTitleBar(headBar, "设置")
        // The labels are filled from App.appConfig once when the screen opens, and again only
        // through the phone-update event in initEvent.
        updateUI()
        val text = findViewById<TextView>(R.id.version)
        text.text = DeviceUtil.getVersionName(this)
        findViewById<RelativeLayout>(R.id.wechatLayout).setOnClickListener {
            // The tap does nothing when no user is logged in, or when the user already has a
            // non-empty openId.
            App.appConfig.user?.let {
                if (it.openId.isNullOrEmpty()) {
                    // The OAuth result is delivered asynchronously to mAuthListener, not returned
                    // here.
                    SocialApi.getSocialApi().doOauthVerify(this, PlatformType.WEIXIN, mAuthListener)
                }
            }
        }
        findViewById<Button>(R.id.logout).setOnClickListener {
            // The order matters: token and user are cleared in memory, then persisted, then the
            // local cart is cleared. Only after that is "event_logout" broadcast and the screen
            // closed, so the stored config is already logged-out when observers are notified.
            App.appConfig.token = null
            App.appConfig.user = null
            App.saveAppConfig()
            CartHelper.clearLocalCartList()
            LiveEventBus.get().with("event_logout").post("event_logout")
            finish()
        }
        findViewById<RelativeLayout>(R.id.mobileLayout).setOnClickListener {
            ARouter.getInstance().build("/app/update_phone").navigation()
        }

        findViewById<RelativeLayout>(R.id.rl_argement).setOnClickListener {
            // Both H5 entries use the same "/app/h5" route and differ only in the "url" extra.
            ARouter.getInstance().build("/app/h5").withString("url", Constant.URL_AGREE)
                .navigation()
        }

        findViewById<RelativeLayout>(R.id.rl_yscl).setOnClickListener {
            ARouter.getInstance().build("/app/h5").withString("url", Constant.URL_PRIVATE)
                .navigation()
        }


        findViewById<RelativeLayout>(R.id.versionLayout).setOnClickListener {
            getVersion()
        }

    }

    /**
     * Sends the current version name and acts only when the reply's isUpdate is exactly 1. For
     * example, isUpdate null or 0 shows nothing. isUpdate 1 with forceUpdate 0 shows an optional
     * update, and with forceUpdate 1 it sets config.force.
     */
    private fun getVersion() {
        addRequest(
            RetrofitManager.service.getVersion(
                2,
                LxmcUtils.getVersionName(this)
            )
        ).subscribe{
            val isUpdate = it.isUpdate
            if (isUpdate!=null&&isUpdate==1) {
                val config = UpdateConfig()
                if (it.forceUpdate == 1) {//强制更新
                    config.force = true
                }
                // A missing apk_url is passed as an empty string, and a missing detail falls back
                // to a default release text.
                UpdateAppUtils
                        .getInstance()
                        .apkUrl(it.apk_url?:"")
                        .updateTitle("版本更新啦")
                        .updateContent(it.detail?:"发布新版本了")
                        .updateConfig(config)
                        .update()
            }
        }
    }

    /**
     * The observer is bound to this activity's lifecycle. Each "event_update_phone" triggers a
     * currentUser request, whose result replaces and saves App.appConfig.user and then redraws the
     * labels.
     */
    override fun initEvent() {
        LiveEventBus.get().with("event_update_phone", String::class.java)
            .observe(this, Observer {
                addRequest(RetrofitManager.service.currentUser()).subscribe {
                    App.appConfig.user = it
                    App.saveAppConfig()
                    updateUI()
                }
            })
    }

    /**
     * With no user, the name label is blank and the phone label shows "未绑定". A user with a null
     * phone also shows "未绑定".
     */
    fun updateUI() {
        val wechat = findViewById<TextView>(R.id.wechat)
        wechat.text = App.appConfig.user?.username ?: ""
        val mobile = findViewById<TextView>(R.id.mobile)
        mobile.text = App.appConfig.user?.phone ?: "未绑定"

    }

    /**
     * Only onComplete continues the flow, and only when the returned map contains "code". onError
     * and onCancel just log.
     */
    var mAuthListener: AuthListener = object : AuthListener {
        override fun onComplete(platformType: PlatformType, map: MutableMap<String, String>) {
            Logger.d(map.toString())
            if (map.containsKey("code")) {
                bindWx(map["code"]!!)
            }
        }

        override fun onError(platform_type: PlatformType, err_msg: String) {
            Logger.d("onError")
            when (platform_type) {
                PlatformType.WEIXIN -> if ("wx not install" == err_msg) {
                } else {
                }
                else -> {}
            }
        }

        override fun onCancel(platform_type: PlatformType) {
            Logger.d("onCancel")
        }
    }

    override fun initData() {

    }

    /**
     * Sends the OAuth code through addRequest, so the request is tracked by the base activity.
     */
    fun bindWx(code: String) {
        addRequest(RetrofitManager.service.bindWx(code)).subscribe(object :
                BaseSubscriber<String>() {
                override fun onNext(t: String) {

                }
            })
    }

}
