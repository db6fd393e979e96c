/*
 * Holds the full detail of one order as a single read-only value: its amounts, payment, delivery,
 * receiver and pickup data, its line items and an optional cabinet.
 */
package com.garronex.mall.ui.order.model

import com.garronex.mall.ui.main.cabinet.model.CabinetModel

/**
 * Only cabinet is nullable, so the constructor needs a non-null value for every other property. As
 * a data class, it gets equals, hashCode, toString and copy built from all of these properties.
 */
data class OrderDetailModel(
    val confirmStatus: Int,
    val contactPhone: String,
    val couponAmount: Double,
    val createTime: String,
    val deleteStatus: Int,
    val deliveryTime: String,
    val discountAmount: Double,
    val expressNo: String,
    val expressResult: ExpressResult,
    val expressType: String,
    val freightAmount: Double,
    val growth: Int,
    val id: Long,
    val integration: Long,
    val integrationAmount: Double,
    val items: List<OrderListItem>,
    val memberId: Long,
    val orderSn: String,
    val orderType: Int,
    val parentOrderSn: String,
    val payAmount: Double,
    val payType: Int,
    val paymentTime: String,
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
    val useIntegration: Long,
    val vendor: String,
    val cabinet: CabinetModel?,
    val pickUpType: Int,
    val pickUpInfo: String,
)
