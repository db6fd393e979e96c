/*
 * Binds each NewHomeFlashDataModel as a title tab in item_flash_title, showing its title in
 * tv_time and its subTitle in tv_title, with isSelect choosing between a filled look and an
 * outlined look for the whole item.
 */
package com.garronex.mall.ui.main.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.main.model.NewHomeFlashDataModel

class FlashActivityTitleAdapter(
    val selectColor: Int = R.color.color_ef3c4a,
    val unSelectColor: Int = R.color.color_ffffff
) :
    BaseQuickAdapter<NewHomeFlashDataModel, BaseViewHolder>(R.layout.item_flash_title) {

    /**
     * A null item leaves the recycled view as it was. tv_time is first colored with unSelectColor
     * and then recolored in both branches, so its final color depends only on isSelect.
     */
    override fun convert(helper: BaseViewHolder?, item: NewHomeFlashDataModel?) {
        item?.let {
            helper?.setText(R.id.tv_time, item.title)
            helper?.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext,unSelectColor))
            val tvTitle = helper?.getView<TextView>(R.id.tv_title)
            tvTitle?.text = item.subTitle
            // When selected, the item background is bg_14 and both texts are color_ffffff. When
            // not selected, the background is bg_14_2 and both texts are color_ef3c4a.
            if (item.isSelect) {
                helper?.itemView?.background = ContextCompat.getDrawable(mContext,R.drawable.bg_14)
                tvTitle?.setTextColor(ContextCompat.getColor(mContext,R.color.color_ffffff))
                helper?.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext,R.color.color_ffffff))
            } else {
                helper?.itemView?.background = ContextCompat.getDrawable(mContext,R.drawable.bg_14_2)
                tvTitle?.setTextColor(ContextCompat.getColor(mContext,R.color.color_ef3c4a))
                helper?.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext,R.color.color_ef3c4a))
            }
        }
    }
}
