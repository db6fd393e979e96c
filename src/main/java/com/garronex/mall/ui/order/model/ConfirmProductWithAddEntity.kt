package com.garronex.mall.ui.order.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class ConfirmProductWithAddEntity(var orderInfo: OrderInfo) : MultiItemEntity {
    /**
     * Fixed view type ORDER_CONFIRM_BUYNOW must stay distinct from other entities' types.
     */
    override fun getItemType(): Int = OrderConfirmType.ORDER_CONFIRM_BUYNOW
}
