/*
 * Shows logistics tracking entries as a vertical timeline, one row per ExpressItem. Each row shows
 * a time and a status. The connector segments above and below each row are hidden at the ends, so
 * the line runs only between entries. The first two rows are drawn in a darker colour than the
 * rest.
 */
package com.garronex.mall.ui.order.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.order.model.ExpressItem

class LogistisAdapter : BaseQuickAdapter<ExpressItem, BaseViewHolder>(R.layout.item_logistis) {

    override fun convert(helper: BaseViewHolder?, item: ExpressItem?) {
        item?.let {
            helper?.setText(R.id.tv_time, item.time)
            helper?.setText(R.id.tv_status, item.status)
            // With a single entry, position 0 is also the last, so both connector segments are
            // hidden.
            helper?.setVisible(R.id.view_up, helper.adapterPosition != 0)
            helper?.setVisible(R.id.view_down, helper.adapterPosition != data.size - 1)

            // Positions 0 and 1 get color_333333 and every later row gets color_999999, so the
            // first two entries stand out.
            if (helper?.adapterPosition == 0 || helper?.adapterPosition == 1) {
                helper?.getView<TextView>(R.id.tv_status)
                    ?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                helper?.getView<TextView>(R.id.tv_time)
                    ?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            } else {
                helper?.getView<TextView>(R.id.tv_status)
                    ?.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                helper?.getView<TextView>(R.id.tv_time)
                    ?.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
            }
        }
    }
}
