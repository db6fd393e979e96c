/*
 * Holds one immutable record of order, product, amount, quantity and status values, with no logic
 * of its own.
 */
package com.garronex.mall.ui.border.model

/**
 * All 26 properties are non-null vals, so every value must be supplied at construction; the
 * generated equals, hashCode and copy cover every field.
 */
data class Item(
    val couponAmount: Double,
    val createTime: String,
    val giftGrowth: Int,
    val giftIntegration: Int,
    val id: Int,
    val integrationAmount: Double,
    val leaderId: Int,
    val orderId: Int,
    val orderSn: String,
    val pickNum: Int,
    val productCategoryId: Int,
    val productId: Int,
    val productName: String,
    val productPic: String,
    val productPrice: Double,
    val productQuantity: Int,
    val productSkuId: Int,
    val productSn: String,
    val promotionAmount: Double,
    val promotionName: String,
    val realAmount: Double,
    val sp1: String,
    val sp2: String,
    val sp3: String,
    val status: Int,
    val takeInCabinet: Int
)
