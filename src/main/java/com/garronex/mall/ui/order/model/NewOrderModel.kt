/*
 * Holds one order's amounts, status codes, receiver address, line items, cabinet and shop as a
 * single record that Java serialization can write whole.
 */
package com.garronex.mall.ui.order.model

import com.garronex.mall.data.Shop
import com.garronex.mall.ui.main.cabinet.model.CabinetModel
import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover every constructor property, items included;
 * only paymentTime and deliveryTime are var. Serializing an instance also writes items, cabinet
 * and shop, so each object held there must itself be serializable at runtime. Cabinet may be null;
 * shop may not.
 */
data class NewOrderModel(
    val confirmStatus: Int,
    val contactPhone: String,
    val couponAmount: Double,
    val couponId: Long,
    val createTime: String,
    val deleteStatus: Int,
    val discountAmount: Double,
    val freightAmount: Double,
    val growth: Long,
    val id: Long,
    val integration: Int,
    val integrationAmount: Double,
    val items: List<OrderListItem>,
    val memberId: Int,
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
    val sourceType: Int,
    val status: Int,
    val takeNo: String,
    val takeNoUuid: String,
    val totalAmount: Double,
    val useBalance: Double,
    val useIntegration: Long,
    val vendor: String,
    val cabinet: CabinetModel?,
    val shop: Shop,
    var paymentTime:String,
    var deliveryTime:String
):Serializable
