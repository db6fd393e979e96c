/*
 * Binds NewHomeFlashDataModel entries as title tabs in which only tv_title reacts to selection. A
 * selected tab gets the bg_13 background and selectColor, and any other tab gets no background and
 * unSelectColor.
 */
package com.garronex.mall.ui.main.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.main.model.NewHomeFlashDataModel

/**
 * Both parameters are color resource ids resolved through ContextCompat.getColor, not color
 * values.
 */
class FlashTitleAdapter(
    val selectColor: Int = R.color.color_ef3c4a,
    val unSelectColor: Int = R.color.color_ffffff
) :
    BaseQuickAdapter<NewHomeFlashDataModel, BaseViewHolder>(R.layout.item_flash_title) {

    override fun convert(helper: BaseViewHolder?, item: NewHomeFlashDataModel?) {
        item?.let {
            helper?.setText(R.id.tv_time, item.title)
            // tv_time always uses unSelectColor, whatever isSelect is.
            helper?.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, unSelectColor))
            val tvTitle = helper?.getView<TextView>(R.id.tv_title)
            tvTitle?.text = item.subTitle
            if (item.isSelect) {
                tvTitle?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_13)
                tvTitle?.setTextColor(ContextCompat.getColor(mContext, selectColor))
            } else {
                // Clearing the background matters because views are recycled. Without it, a tab
                // that was once selected would keep bg_13.
                tvTitle?.background = null
                tvTitle?.setTextColor(ContextCompat.getColor(mContext, unSelectColor))
            }
        }
    }
}
