/*
 * Carries one order's amounts, status codes and identifiers, with nested cabinet, shop, group,
 * item list and coupon that may each be null.
 */
package com.garronex.mall.data

/**
 * As a plain class rather than a data class, two Order instances are equal only when they are the
 * same object.
 */
class Order(
    val cabinetId: Long,
    val confirmStatus: Int,
    val contactPhone: String,
    val couponAmount: Int,
    val createTime: String,
    val deleteStatus: Int,
    val discountAmount: Double,
    val freightAmount: Double,
    val growth: Int,
    val id: Long,
    val integration: Int,
    val integrationAmount: Double,
    val memberId: Long,
    val orderSn: String,
    val orderType: Int,
    val payAmount: Double,
    val payType: Int,
    val promotionAmount: Int,
    val promotionInfo: String,
    val receiverName: String,
    val receiverPhone: String,
    val shopId: Long,
    val sourceType: Int,
    val status: Int,
    val totalAmount: Double,
    val cabinet: Cabinet?,
    val shop: Shop?,
    val group: Group?,
    val items: List<Product>?,
    val coupon: CouponBean?
) {

}
