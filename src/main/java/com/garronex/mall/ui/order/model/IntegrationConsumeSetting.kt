/*
 * Immutable group of five integer settings with data-class value equality.
 */
package com.garronex.mall.ui.order.model

data class IntegrationConsumeSetting(
    val couponStatus: Int,
    val deductionPerAmount: Int,
    val id: Int,
    val maxPercentPerOrder: Int,
    val useUnit: Int
)
