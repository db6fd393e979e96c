package com.garronex.mall.ui.pay

/**
 * Defines the integer payment method codes sent to the server, along with their display labels.
 */
object PayType {
    const val ALI_PAY = 1
    const val WEIXIN_PAY = 2
    const val WALLET_PAY = 3
    const val COUPON_PAY = 4

    const val WXMINI_PAY = 5

    const val LOTTERY_PAY = 6

    /**
     * Maps a code to its user-facing label. Unknown codes, for example 0 or -1, return an empty
     * string.
     */
    fun getPayTypeStr(type: Int): String {
        return when (type) {
            ALI_PAY -> {
                "支付宝"
            }
            WEIXIN_PAY -> {
                "微信"
            }
            WALLET_PAY -> {
                "余额支付"
            }
            COUPON_PAY -> {
                "优惠全额支付"
            }
            WXMINI_PAY -> {
                "微信小程序支付"
            }
            LOTTERY_PAY -> {
                "抽奖"
            }
            else -> {
                ""
            }
        }
    }
}
