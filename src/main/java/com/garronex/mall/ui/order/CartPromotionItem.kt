/*
 * Holds one cart line as an immutable value: product identity, price, quantity, stock and
 * promotion details, with no behaviour of its own.
 */
package com.garronex.mall.ui.order

/**
 * Every property is non-null and has no default, so each must be supplied on construction;
 * equality and copy compare all of them by value.
 */
data class CartPromotionItem(
    val deleteStatus: Int,
    val giftPoint: Int,
    val groupId: Int,
    val growth: Int,
    val hasGroupPromotion: Boolean,
    val id: Int,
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
    val publishGroupId: Int,
    val quantity: Int,
    val realStock: Int,
    val reduceAmount: Int,
    val returnBalance: Double,
    val shopId: Int,
    val takeInCabinet: Int,
    val useCouponStatus: Int,
    val usePointLimit: Int,
    val vendor: String,
    val vendorProductId: Int
)
