/*
 * Holds the full details of one order as a single immutable value: the business it belongs to, the
 * buyer, its line items, money amounts, payment, delivery or pick-up data and the receiver
 * address, with no behavior beyond what a Kotlin data class generates.
 */
package com.garronex.mall.ui.border.model

import com.garronex.mall.data.User
import com.garronex.mall.ui.main.cabinet.model.BizInfo

/**
 * Every property is a non-null val with no default, so each must be passed when constructing it;
 * copy yields a changed instance, and equality compares all properties, including the items list.
 */
data class BOrderDetailModel(
    val bizId: Int,
    val bizInfo: BizInfo,
    val bizPhone: String,
    val confirmStatus: Int,
    val contactPhone: String,
    val couponAmount: Double,
    val createTime: String,
    val deleteStatus: Int,
    val deliveryTime: String,
    val discountAmount: Double,
    val expressNo: String,
    val expressType: String,
    val freightAmount: Double,
    val growth: Int,
    val id: Long,
    val integration: Int,
    val integrationAmount: Double,
    val items: List<Item>,
    val member: User,
    val memberId: Int,
    val orderSn: String,
    val orderType: Int,
    val parentOrderSn: String,
    val payAmount: Double,
    val payType: Int,
    val paymentTime: String,
    val pickUpInfo: String,
    val pickUpType: Int,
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
    val sourceType: Int,
    val status: Int,
    val takeNo: String,
    val takeNoUuid: String,
    val totalAmount: Double,
    val useBalance: Double,
    val useIntegration: Int,
    val vendor: String,
    val apply:Apply
)
