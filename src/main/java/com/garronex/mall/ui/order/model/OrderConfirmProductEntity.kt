package com.garronex.mall.ui.order.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 订单确认页面
 */
class OrderConfirmProductEntity(var orderInfo: OrderInfo) : MultiItemEntity {

    /**
     * Fixed view type ORDER_CONFIRM_PRODUCT for product rows in the multi-type adapter.
     */
    override fun getItemType(): Int {
        return OrderConfirmType.ORDER_CONFIRM_PRODUCT
    }

}
