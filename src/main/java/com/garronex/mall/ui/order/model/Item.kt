/*
 * Holds one order line as immutable values: product identity, price and quantity, promotion,
 * coupon and point amounts, and status flags.
 */
package com.garronex.mall.ui.order.model

/**
 * As a data class, equality, hashCode and copy cover all nineteen constructor properties, so two
 * items match only when every field matches.
 */
data class Item(
    val couponAmount: Double,
    val giftGrowth: Int,
    val giftIntegration: Double,
    val integrationAmount: Double,
    val orderId: Int,
    val orderSn: String,
    val productCategoryId: Int,
    val productId: Int,
    val productName: String,
    val productPic: String,
    val productPrice: Double,
    val productQuantity: Int,
    val productSn: String,
    val promotionAmount: Double,
    val promotionName: String,
    val realAmount: Double,
    val status: Int,
    val takeInCabinet: Int,
    val usePointLimit: Double
)
