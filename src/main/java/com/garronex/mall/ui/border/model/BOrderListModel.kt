/*
 * Holds one order record in a data class with read-only properties: money amounts are Double,
 * status and type fields are Int codes, and times are kept as String with no parsing. The
 * business, cabinet and member each appear both as an object and as a numeric id, and nothing here
 * checks that the two agree.
 */
package com.garronex.mall.ui.border.model

import com.garronex.mall.data.Cabinet
import com.garronex.mall.data.User
import com.garronex.mall.ui.main.cabinet.model.BizInfo

/**
 * Every property is non-null and has no default, so each must be given when constructing.
 * Generated equals, hashCode and copy cover all of them, including the items list and nested
 * objects.
 */
data class BOrderListModel(
    val bizId: Int,
    val bizInfo: BizInfo,
    val bizPhone: String,
    val cabinet: Cabinet,
    val cabinetId: Int,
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
    val id: Int,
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
    val vendor: String
)
