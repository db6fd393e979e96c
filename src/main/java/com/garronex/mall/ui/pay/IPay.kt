/*
 * Each payment channel implements this contract, starting a payment from a parameter string and
 * reporting its numeric type.
 */
package com.garronex.mall.ui.pay

import android.app.Activity

import com.yin.android.sociallibrary.listener.PayListener

/**
 *  payType  1支付宝
 */
abstract class IPay {
    abstract fun pay(pay:String,payListener:PayListener,activity: Activity)
    abstract fun getPayType() :Int
}
