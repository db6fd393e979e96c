/*
 * Starts an Alipay payment by wrapping the server-supplied parameter string in a PayBean and
 * passing it to SocialApi. The outcome comes back through the caller's PayListener.
 */
package com.garronex.mall.ui.pay

import android.app.Activity

import com.yin.android.sociallibrary.PayBean
import com.yin.android.sociallibrary.PlatformType
import com.yin.android.sociallibrary.SocialApi
import com.yin.android.sociallibrary.listener.PayListener

/**
 * 支付宝
 */
object AliIPay : IPay() {

    /**
     * The whole pay string goes into the bean's params field as given.
     */
    override fun pay(pay: String, payListener: PayListener,activity:Activity) {
        val payBean = PayBean()
        payBean.params =pay
        SocialApi.getSocialApi().doPayment(activity, PlatformType.ALI,payBean, payListener)
    }
    /**
     * PayType.ALI_PAY is the Alipay code listed on IPay.
     */
    override fun getPayType(): Int {
        return PayType.ALI_PAY
    }

}
