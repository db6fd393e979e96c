/*
 * Base for cabinet list rows; each subclass returns a CabinetEntityType code from getItemType.
 */
package com.garronex.mall.ui.main.cabinet.model

import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class AbCabinetEntity : MultiItemEntity
