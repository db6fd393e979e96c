/*
 * Immutable record joining one ordered product with its order, group, money, reward-point and
 * buyer fields; data-class equality compares every field.
 */
package com.garronex.mall.ui.leader.model

/**
 * No parameter is nullable or has a default, so building one needs all values supplied.
 */
data class LeaderOrderModel(
    val couponAmount: Double,
    val createTime: String,
    val giftGrowth: Int,
    val giftIntegration: Int,
    val groupId: Int,
    val icon: String,
    val id: Int,
    val integrationAmount: Double,
    val orderId: Int,
    val orderSn: String,
    val phone: String,
    val pickNum: Int,
    val productCategoryId: Int,
    val productId: Int,
    val productName: String,
    val productPic: String,
    val productPrice: Double,
    val productQuantity: Int,
    val productSn: String,
    val profit: Double,
    val promotionAmount: Double,
    val promotionName: String,
    val publishGroupId: Int,
    val realAmount: Double,
    val status: Int,
    val takeInCabinet: Int,
    val username: String
)
