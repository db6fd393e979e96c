/*
 * Binds HomeFindProduct items to item_flash_product, setting only the name into tv_name. Nothing
 * else in the row is set here.
 */
package com.garronex.mall.ui.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.main.model.HomeFindProduct

class NewHomeFlashProductAdapter : BaseQuickAdapter<HomeFindProduct, BaseViewHolder>(R.layout.item_flash_product) {

    override fun convert(helper: BaseViewHolder?, item: HomeFindProduct?) {
        if (item != null && helper != null) {
            helper.setText(R.id.tv_name,item.name)
        }
    }
}
