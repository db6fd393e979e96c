/*
 * Holds one sub-order record as immutable values: its order numbers, money amounts, receiver
 * address, numeric status codes and its list of Item. It has no logic of its own, so any checks or
 * meanings for these values live with the code that builds or reads it.
 */
package com.garronex.mall.ui.order.model

/**
 * As a data class, equals and hashCode compare every property, including items, and copy() builds
 * changed instances. Every field is non-null and has no default, so each constructor call must
 * supply all values.
 */
data class SubOrder(

    val cabinetId: Int,
    val confirmStatus: Int,
    val contactPhone: String,
    val couponAmount: Double,
    val createTime: String,
    val deleteStatus: Int,
    val discountAmount: Double,
    val freightAmount: Double,
    val groupId: Long,
    val growth: Long,
    val id: Long,
    val integration: Long,
    val integrationAmount: Double,
    val items: List<Item>,
    val memberId: Long,
    val orderSn: String,
    val orderType: Int,
    val parentOrderSn: String,
    val payAmount: Double,
    val payType: Int,
    val promotionAmount: Double,
    val promotionInfo: String,
    val receiverCity: String,
    val receiverDetailAddress: String,
    val receiverName: String,
    val receiverPhone: String,
    val receiverProvince: String,
    val receiverRegion: String,
    val returnAddress: String,
    val returnStatus: Int,
    val shopId: Int,
    val sourceType: Int,
    val status: Int,
    val takeNo: String,
    val takeNoUuid: String,
    val totalAmount: Double,
    val useBalance: Double,
    val useIntegration: Long,
    val vendor: String
)
