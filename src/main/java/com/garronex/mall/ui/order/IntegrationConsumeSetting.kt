/*
 * Immutable record of five integer settings, compared field by field as a data class.
 */
package com.garronex.mall.ui.order

data class IntegrationConsumeSetting(
    val couponStatus: Int,
    val deductionPerAmount: Int,
    val id: Int,
    val maxPercentPerOrder: Int,
    val useUnit: Int
)
