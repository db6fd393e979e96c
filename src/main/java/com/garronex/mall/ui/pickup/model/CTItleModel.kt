/*
 * Wraps a PickupItem as a TYPE_CABINET_TITLE row; unlike BTitleModel, this title row carries an
 * item.
 */
package com.garronex.mall.ui.pickup.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class CTItleModel(val data: PickupItem) : MultiItemEntity {
    override fun getItemType() = PickupItemType.TYPE_CABINET_TITLE
}
