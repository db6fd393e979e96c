/*
 * Binds each SpModel to the single tag view in item_sku_tag, choosing background and text colour
 * from its select and enable flags. Taps on the tag are routed as child clicks, so whoever owns
 * the adapter decides what a tap does.
 */
package com.garronex.mall.ui.dialog

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.product.model.SpModel

class SkuItemAdapter : BaseQuickAdapter<SpModel, BaseViewHolder>(R.layout.item_sku_tag) {

    override fun convert(helper: BaseViewHolder?, item: SpModel?) {
            item?.let {
                // A selected item always gets the select background and color_c49c00 text,
                // whatever its enable flag. An unselected item gets color_333333 text when enabled
                // and color_dfdfdf when not.
                helper?.setEnabled(R.id.tv_tag,item.enable)
                helper?.setText(R.id.tv_tag,it.sp)
                if(it.select){
                    helper?.setBackgroundRes(R.id.tv_tag, R.drawable.bg_sku_select)
                    helper?.setTextColor(R.id.tv_tag, ContextCompat.getColor(mContext, R.color.color_c49c00))
                }else{
                    helper?.setBackgroundRes(R.id.tv_tag, R.drawable.bg_sku_unselect)
                    if(it.enable){
                        helper?.setTextColor(R.id.tv_tag, ContextCompat.getColor(mContext, R.color.color_333333))
                    }else{
                        helper?.setTextColor(R.id.tv_tag, ContextCompat.getColor(mContext, R.color.color_dfdfdf))
                    }
                }
                // Clicks on the tag reach the adapter's item-child click listener, not its item
                // click listener.
                helper?.addOnClickListener(R.id.tv_tag)
            }

    }
}
