/*
 * A list row with no data whose item type is TYPE_BIZ_TITLE.
 */
package com.garronex.mall.ui.pickup.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class BTitleModel : MultiItemEntity {
    override fun getItemType() = PickupItemType.TYPE_BIZ_TITLE
}
