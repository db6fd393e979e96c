/*
 * Binds each CabinetModel to an item_cabinet_map row: the name, a description made of the
 * formatted distance plus the city name and address, and a check icon.
 */
package com.garronex.mall.ui.main.cabinet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.main.cabinet.model.CabinetModel
import com.garronex.mall.utils.LxmcUtils

class CabientMapAdapter(list: MutableList<CabinetModel>) :
    BaseQuickAdapter<CabinetModel, BaseViewHolder>(
        R.layout.item_cabinet_map, list
    ) {



    override fun convert(helper: BaseViewHolder?, item: CabinetModel?) {
        item?.let {
            helper?.setText(R.id.tv_cabinet_name, item.name)
            // A null distance is formatted as 0.0, and cityName and address are joined with no
            // separator between them.
            helper?.setText(R.id.tv_desc,  "${LxmcUtils.getUnitDistance(item.distance?:0.0)} | ${item.cityName}${item.address}")

            // BaseViewHolder.setGone treats its flag as visibility, so the check icon shows only
            // on the item whose isSelect is true and is removed from the layout on all other
            // items.
            helper?.setGone(R.id.iv_select, item.isSelect)
        }
    }

}
