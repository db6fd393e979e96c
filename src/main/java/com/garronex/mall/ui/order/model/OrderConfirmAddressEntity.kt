package com.garronex.mall.ui.order.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class OrderConfirmAddressEntity(var controlModel: OrderConfirmControlModel) : MultiItemEntity {
    /**
     * Fixed view type ORDER_CONFIRM_ADDRESS marks the address row; adapter layouts are chosen by this value.
     */
    override fun getItemType(): Int = OrderConfirmType.ORDER_CONFIRM_ADDRESS
}
