/*
 * Home list row carrying one nullable category, reported as the category type.
 */
package com.garronex.mall.ui.main.model

import com.garronex.mall.data.Category

class HomeCategoryEntity(val category: Category?) : HomeEntity() {
    override fun getItemType(): Int {
        return HomeEntityType.CATEGORY
    }
}
