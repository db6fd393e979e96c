/*
 * Picks the payment client for a pay type code and forwards the server result to it. withPayType()
 * must be called right before pay(), because the chosen code is kept in shared singleton state.
 */
package com.garronex.mall.ui.pay

import android.app.Activity

import com.garronex.mall.data.BalanceDepositResult
import com.yin.android.sociallibrary.listener.PayListener

object PayManager {

    var payType = -1

    fun withPayType(type: Int): PayManager {
        payType = type
        return this
    }

    /**
     * Codes without a branch, such as COUPON_PAY, do nothing, and the listener is never called.
     */
    fun pay(result: BalanceDepositResult, payListener: PayListener, activity: Activity) {
        when (payType) {
            PayType.ALI_PAY -> AliIPay.pay(result.prepayId, payListener, activity)

            PayType.WEIXIN_PAY -> WXIPay.pay(result.prepayId, payListener, activity)

            PayType.WALLET_PAY -> WalletIPay.pay("success", payListener, activity)
        }

    }
}
