/*
 * Shows each cabinet box's name and marks the chosen one by swapping the root background between
 * the select and unselect drawables. Because select is read only at bind, a new selection shows
 * only after the row is rebound.
 */
package com.garronex.mall.ui.border.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.border.model.CabinetBoxModel

class CabinetBoxAdapter:BaseQuickAdapter<CabinetBoxModel,BaseViewHolder>(R.layout.item_cabinet_box) {
    override fun convert(helper: BaseViewHolder?, item: CabinetBoxModel?) {
        item?.let {
            helper?.setText(R.id.tv_name,item.name)
            helper?.setBackgroundRes(R.id.ll_root,if (item.select)R.drawable.bg_box_select else R.drawable.bg_box_unselect)
        }
    }
}
