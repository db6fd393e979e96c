/*
 * Groups cabinet info with a coupon list; both properties are non-null and read-only.
 */
package com.garronex.mall.ui.order.model

import com.garronex.mall.ui.coupon.CouponModel

data class OrderExtraModel(
    val cabinet: CabinetInfo,
    val coupons: List<CouponModel>
)
