package com.garronex.mall.ui.order.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.garronex.mall.ui.main.cabinet.model.CabinetModel

class ConfirmCabinetEntity(var cabinet: CabinetModel) : MultiItemEntity {
    /**
     * Fixed view type ORDER_CONFIRM_CABINET picks the cabinet layout in a multi-type adapter.
     */
    override fun getItemType(): Int = OrderConfirmType.ORDER_CONFIRM_CABINET

}
