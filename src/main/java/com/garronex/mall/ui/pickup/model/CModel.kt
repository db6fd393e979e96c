/*
 * Wraps a PickupItem as a multi-type list row of type TYPE_CABINET_ORDER.
 */
package com.garronex.mall.ui.pickup.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class CModel(val data: PickupItem) : MultiItemEntity {
    override fun getItemType() = PickupItemType.TYPE_CABINET_ORDER
}
