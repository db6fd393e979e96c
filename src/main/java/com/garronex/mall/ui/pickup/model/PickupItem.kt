/*
 * Holds one pickup order as returned data: its amounts, status codes, receiver and cabinet
 * details, pickup codes and its list of products. It implements MultiItemEntity so that a
 * multi-type list adapter can place it in a list, and it gives no logic beyond the fixed view
 * type.
 */
package com.garronex.mall.ui.pickup.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.garronex.mall.ui.main.cabinet.model.BizInfo
import com.garronex.mall.ui.main.cabinet.model.CabinetModel

/**
 * 取货数据
 */
data class PickupItem(
    val bizId: Int,
    val bizInfo: BizInfo,
    val bizPhone: String,
    val cabinet: CabinetModel,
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
    val id: Long,
    val integration: Int,
    val integrationAmount: Double,
    val items: List<PickupProduct>,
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
) : MultiItemEntity {

    /**
     * Returns the constant 1 for every instance, so all pickup orders use whichever layout the
     * adapter maps to type 1. Any other entity shown in the same list needs a different number to
     * get its own layout.
     */
    override fun getItemType(): Int {
        return 1
    }
}
