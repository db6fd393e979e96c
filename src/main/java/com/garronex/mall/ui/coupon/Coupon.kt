/*
 * Serializable coupon details, nested in CouponModel, so they can be carried in a Bundle.
 */
package com.garronex.mall.ui.coupon

import java.io.Serializable

data class Coupon(
    val amount: Double,
    val id: Int,
    val minPoint: Double,
    val name: String,
    val note: String,
    val platform: Int,
    val type: Int,
    val useType: Int
): Serializable
