package com.garronex.mall.ui.recharge

/**
 * 卡包数据
 */
data class Card(
    val amount: Double,
    val description: String,
    val giftCoupons: GiftCoupons,
    val id: Int,
    val name: String,
    val presenterAmount: Double,
    val presenterCardId: Int,
    val presenterCoupons: String,
    val presenterIntegration: Int,
    val rechargeCard: RechargeCard
)
