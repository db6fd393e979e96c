/*
 * Top-level recharge data: card list, coupons and VIP levels, each nullable.
 */
package com.garronex.mall.ui.recharge

data class RechargeModel(
    val cards: List<Card>?,
    val coupons: Coupons?,
    val vipLevel: List<VipLevel>?
)
