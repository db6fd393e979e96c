package com.garronex.mall.ui.order.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class OrderConfirmAmountEntity(var controlModel: OrderConfirmControlModel) : MultiItemEntity {
    /**
     * Fixed view type ORDER_CONFIRM_AMOUNT marks the amount row; it must stay distinct from other row types.
     */
    override fun getItemType(): Int = OrderConfirmType.ORDER_CONFIRM_AMOUNT
}
