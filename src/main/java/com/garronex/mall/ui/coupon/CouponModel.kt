/*
 * Serializable record of one coupon held by a member, wrapping its Coupon details.
 */
package com.garronex.mall.ui.coupon

import java.io.Serializable

data class CouponModel(
    val coupon: Coupon,
    val couponCode: String,
    val couponId: Long,
    val createTime: String,
    val endTime: String,
    val getType: Int,
    val id: Long,
    val memberId: Long,
    val useStatus: Int
): Serializable
