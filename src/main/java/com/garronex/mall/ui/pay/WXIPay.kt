package com.garronex.mall.ui.pay

import android.app.Activity

import com.yin.android.sociallibrary.PayBean
import com.yin.android.sociallibrary.PlatformType
import com.yin.android.sociallibrary.SocialApi
import com.yin.android.sociallibrary.listener.PayListener

/**
 * 微信
 */
object WXIPay : IPay() {

    /**
     * The prepay string from the server goes to the WeChat SDK unchanged as the payment parameters.
     */
    override fun pay(pay: String, payListener: PayListener, activity: Activity) {
        val payBean = PayBean()
        payBean.params = pay
        // The outcome reaches payListener from the SDK, not as a return value. activity is where
        // the SDK starts from.
        SocialApi.getSocialApi().doPayment(activity, PlatformType.WEIXIN, payBean, payListener)
    }

    /**
     * 2 is PayType.WEIXIN_PAY.
     */
    override fun getPayType(): Int {
        return PayType.WEIXIN_PAY
    }

}
