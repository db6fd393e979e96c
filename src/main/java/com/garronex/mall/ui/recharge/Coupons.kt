/*
 * Holds a single CouponInfo under the property named `41`.
 */
package com.garronex.mall.ui.recharge

data class Coupons(
    val `41`: CouponInfo
)
