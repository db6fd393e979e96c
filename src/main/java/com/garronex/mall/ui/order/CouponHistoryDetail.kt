/*
 * Wraps a nested Coupon with a member's coupon code, string timestamps and integer status codes.
 */
package com.garronex.mall.ui.order

data class CouponHistoryDetail(
    val coupon: Coupon,
    val couponCode: String,
    val couponId: Int,
    val createTime: String,
    val endTime: String,
    val getType: Int,
    val id: Int,
    val memberId: Int,
    val useStatus: Int
)
