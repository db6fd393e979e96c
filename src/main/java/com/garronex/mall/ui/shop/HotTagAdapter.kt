/*
 * Binds each hot-tag string into its row's tv_hot_tag text, showing empty text for a null item.
 */
package com.garronex.mall.ui.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R

class HotTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_hot_tag) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_hot_tag,item ?: "")

    }
}
