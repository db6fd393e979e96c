/*
 * Binds each NewHomeFlashDataModel in the list to the FlashItemView inside item_flash, leaving all
 * drawing of the entry to that view's setData.
 */
package com.garronex.mall.ui.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.main.model.NewHomeFlashDataModel
import com.garronex.mall.ui.main.view.FlashItemView

class FlashAdapter : BaseQuickAdapter<NewHomeFlashDataModel, BaseViewHolder>(R.layout.item_flash) {

    override fun convert(helper: BaseViewHolder?, item: NewHomeFlashDataModel?) {
        // Nothing is bound when either argument is null.
        if (item != null && helper != null) {
            val flashItemView = helper.getView<FlashItemView>(R.id.view_flash_item)
            flashItemView?.setData(item)
        }
    }

}
