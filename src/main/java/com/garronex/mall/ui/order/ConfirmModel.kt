/*
 * Bundles an amount, cart lines, coupon details, an express status, a points setting and a member
 * points count into one value.
 */
package com.garronex.mall.ui.order

/**
 * Every property is nullable with no default, so readers must handle null for each, including both
 * lists.
 */
data class ConfirmModel(
    val calcAmount: CalcAmount?,
    val cartPromotionItemList: List<CartPromotionItem>?,
    val couponHistoryDetailList: List<CouponHistoryDetail>?,
    val expressStatus: Int?,
    val integrationConsumeSetting: IntegrationConsumeSetting?,
    val memberIntegration: Int?
)
