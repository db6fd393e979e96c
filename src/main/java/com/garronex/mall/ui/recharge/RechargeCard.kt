/*
 * Same fields as Card without giftCoupons and rechargeCard; Card nests one as rechargeCard.
 */
package com.garronex.mall.ui.recharge

data class RechargeCard(
    val amount: Double,
    val description: String,
    val id: Int,
    val name: String,
    val presenterAmount: Double,
    val presenterCardId: Int,
    val presenterCoupons: String,
    val presenterIntegration: Int
)
