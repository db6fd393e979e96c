package com.garronex.mall.ui.order.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class ConfirmProductWithAddEntity(var orderInfo: OrderInfo) : MultiItemEntity {
    /**
     * Fixed view type 4 must stay distinct from other entities' types.
     */
    override fun getItemType(): Int = 4
}
