/*
 * Binds each address model's name into the tv_title view of an item_jd_address row; a null item
 * passes null text.
 */
package com.garronex.mall.ui.address.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.address.model.JDAddressModel

class JDAddressAdapter : BaseQuickAdapter<JDAddressModel, BaseViewHolder>(R.layout.item_jd_address) {
    override fun convert(helper: BaseViewHolder?, item: JDAddressModel?) {
        helper?.setText(R.id.tv_title,item?.name)
    }
}
