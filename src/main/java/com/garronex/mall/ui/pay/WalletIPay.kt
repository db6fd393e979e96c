package com.garronex.mall.ui.pay

import android.app.Activity

import com.yin.android.sociallibrary.PlatformType
import com.yin.android.sociallibrary.listener.PayListener

/**
 * 余额
 */
object WalletIPay : IPay() {

    /**
     * The server's pay call (payType 3) has already taken the amount from the balance by the time
     * this runs, so the payment is complete. The library has no wallet platform; the listeners
     * don't read it.
     */
    override fun pay(pay: String, payListener: PayListener, activity: Activity) {
        // Completion is reported at once, inside pay, so listeners run before pay returns.
        payListener.onComplete(PlatformType.WEIXIN)
    }

    /**
     * 3 is PayType.WALLET_PAY.
     */
    override fun getPayType(): Int {
        return PayType.WALLET_PAY
    }

}
