/*
 * Holds one cart item's product, seller, price, stock and promotion fields as an immutable value,
 * with equality and copy generated from every field.
 */
package com.garronex.mall.ui.order.model

/**
 * Only productSkuId, publishGroupId and leaderId may be null, so every other field must be
 * supplied; quantity and realStock are Long, while price and returnBalance are Double.
 */
data class CartPromotionItem(
    val bizAddress: String,
    val bizId: Int,
    val bizName: String,
    val bizPhone: String,
    val deleteStatus: Int,
    val giftPoint: Int,
    val growth: Int,
    val hasGroupPromotion: Boolean,
    val isGroup: Int,
    val memberId: Int,
    val previewStatus: Int,
    val price: Double,
    val productCategoryId: Int,
    val productId: Int,
    val productName: String,
    val productPic: String,
    val productSn: String,
    val productSubTitle: String,
    val promotionMessage: String,
    val promotionType: String,
    val quantity: Long,
    val realStock: Long,
    val reduceAmount: Int,
    val returnBalance: Double,
    val shopId: Int,
    val takeInCabinet: Int,
    val useCouponStatus: Int,
    val usePointLimit: Int,
    val vendor: String,
    val vendorProductId: Int,
    val productSkuId: Long?,
    val publishGroupId: Long?,
    val leaderId: Long?
)
