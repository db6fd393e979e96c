package com.garronex.mall.ui.order.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class OrderConfirmAmountEntity(var controlModel: OrderConfirmControlModel) : MultiItemEntity {
    /**
     * Fixed view type 3 marks the amount row; it must stay distinct from other row types.
     */
    override fun getItemType(): Int = 3
}
