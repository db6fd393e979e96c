/*
 * Holds order amounts (freight, payment, promotion and total) and the point-exchange limits.
 */
package com.garronex.mall.ui.order

data class CalcAmount(
    val freightAmount: Double,
    val integrationExchangeRatio: Int,
    val maxUsePointLimit: Int,
    val payAmount: Double,
    val promotionAmount: Int,
    val totalAmount: Double
)
