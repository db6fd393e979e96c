package com.garronex.mall.ui.recharge

/**
 * 优惠券信息
 */
data class CouponInfo(
    /**
     * 金额
     */
    val amount: Double,
    /**
     * 可发放数量
     */
    val count: Int,
    /**
     * 截止时间
     */
    val endTime: String,
    val id: Int,
    /**
     * 消费门槛
     */
    val minPoint: Double,
    /**
     * 名称
     */
    val name: String,
    val note: String,
    /**
     * 每人限领
     */
    val perLimit: Int,
    val platform: Int,
    /**
     * 已发放
     */
    val publishCount: Int,
    /**
     * 已领取
     */
    val receiveCount: Int,
    val type: Int,
    val useCount: Int,
    val useType: Int,
    val validDays: Int
)
