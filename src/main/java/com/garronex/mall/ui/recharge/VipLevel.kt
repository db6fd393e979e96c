package com.garronex.mall.ui.recharge

/**
 * 会员等级
 */
data class VipLevel(
    /**
     * 支付金额
     */
    val amount: Double,
    val id: Int,
    val name: String,
    val specialAmount: Double,
    val validMonths: Int
)
