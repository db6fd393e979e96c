package com.garronex.mall.ui.pay

/**
 * Numeric pay-type codes passed to the backend calls and to PayManager.
 */
object PayType {
    const val ALI_PAY = 1
    const val WEIXIN_PAY = 2
    const val WALLET_PAY = 3
    const val COUPON_PAY = 4

    const val WXMINI_PAY = 5

    const val LOTTERY_PAY = 6

    /**
     * Gives the display label for a code; unknown codes give an empty string.
     */
    fun getPayTypeStr(type: Int): String {
        return when (type) {
            1 -> {
                "支付宝"
            }
            2 -> {
                "微信"
            }
            3 -> {
                "余额支付"
            }
            4 -> {
                "优惠全额支付"
            }
            5 -> {
                "微信小程序支付"
            }
            6 -> {
                "抽奖"
            }
            else -> {
                ""
            }
        }
    }
}
