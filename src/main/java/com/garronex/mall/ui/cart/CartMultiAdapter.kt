/*
 * Binds each CartMultiModel to one row of item_cart_multi: the group name, a two-color line with
 * the item count and the total, and a button whose taps go to the adapter's child-click listener.
 */
package com.garronex.mall.ui.cart

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.utils.span

class CartMultiAdapter : BaseQuickAdapter<CartMultiModel, BaseViewHolder>(R.layout.item_cart_multi) {

    override fun convert(helper: BaseViewHolder?, item: CartMultiModel?) {
        // A null item leaves the row unbound.
        item ?: return
        helper?.setText(R.id.text_shop_name, item.name)
        helper?.setText(
            R.id.text, span {
                foregroundColor(ContextCompat.getColor(mContext, R.color.color_000000)) {
                    text("共${item.num}件，合计 ")
                }
                foregroundColor(ContextCompat.getColor(mContext, R.color.color_d72929)) {
                    text("¥${item.amount}")
                }
            }.build()
        )
        // CartMultiDialog handles these taps in its setOnItemChildClickListener.
        helper?.addOnClickListener(R.id.text_btn)
    }

}
