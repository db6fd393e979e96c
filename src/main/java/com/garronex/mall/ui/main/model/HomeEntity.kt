/*
 * Common base for home list rows; concrete subclasses must supply getItemType from
 * MultiItemEntity.
 */
package com.garronex.mall.ui.main.model

import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class HomeEntity : MultiItemEntity {

}
