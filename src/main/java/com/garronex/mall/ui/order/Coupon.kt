/*
 * Plain immutable value type for a coupon; equality and hashing compare all seven fields.
 */
package com.garronex.mall.ui.order

data class Coupon(
    val amount: Double,
    val id: Int,
    val minPoint: Double,
    val name: String,
    val platform: Int,
    val type: Int,
    val useType: Int
)
