/*
 * Base for mine-list items; concrete subclasses must supply getItemType from MultiItemEntity.
 */
package com.garronex.mall.ui.account.model.mine

import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class MineEntity: MultiItemEntity {
}
