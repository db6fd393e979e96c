/*
 * Immutable amounts result; promotionAmount is an Int, unlike the other Double amounts.
 */
package com.garronex.mall.ui.order.model

data class CalcAmount(
    val couponAmount: Double,
    val freightAmount: Double,
    val integrationExchangeRatio: Int,
    val maxUsePointLimit: Long,
    val payAmount: Double,
    val promotionAmount: Int,
    val totalAmount: Double
)
