/*
 * Holds one order line's product, price, discount, reward and status values as a read-only record;
 * being Serializable, it can go through Java serialization, such as into an Android Bundle.
 */
package com.garronex.mall.ui.order.model

import java.io.Serializable

/**
 * As a data class, equals and hashCode compare every field here; productSkuId is the only field
 * that may be null.
 */
data class OrderListItem(
    val couponAmount: Double,
    val createTime: String,
    val giftGrowth: Long,
    val giftIntegration: Long,
    val id: Long,
    val integrationAmount: Double,
    val orderId: Long,
    val orderSn: String,
    val pickNum: Long,
    val productCategoryId: Long,
    val productId: Long,
    val productName: String,
    val productPic: String,
    val productPrice: Double,
    val productQuantity: Long,
    val productSn: String,
    val promotionAmount: Double,
    val promotionName: String,
    val realAmount: Double,
    val status: Long,
    val takeInCabinet: Int,
    val productSkuId: Long?,
): Serializable
