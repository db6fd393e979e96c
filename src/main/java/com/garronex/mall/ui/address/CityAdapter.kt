/*
 * Shows each City's name in one list row, with no clicks or selection of its own.
 */
package com.garronex.mall.ui.address

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.City

class CityAdapter : BaseQuickAdapter<City, BaseViewHolder>(R.layout.city_item) {
    override fun convert(helper: BaseViewHolder, item: City) {
        helper.setText(R.id.name, item.name)
    }
}
