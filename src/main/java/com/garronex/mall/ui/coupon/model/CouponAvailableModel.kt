/*
 * Carries one coupon's amount, limits, counts and string-typed validity times as immutable data.
 */
package com.garronex.mall.ui.coupon.model

/**
 * hasGet alone is mutable, defaults to false, and counts in equals.
 */
data class CouponAvailableModel(

    val amount: Double,
    val count: Int,
    val endTime: String,
    val id: Long,
    val minPoint: Double,
    val name: String,
    val note: String,
    val perLimit: Int,
    val platform: Int,
    val publishCount: Int,
    val receiveCount: Int,
    val startTime: String,
    val type: Int,
    val useCount: Int,
    val useType: Int,
    val validDays: Int,
    var hasGet:Boolean = false //是否领取了
)
