/*
 * Binds each GroupProfitDetailModel to an item_group_profit row, showing the remark and creation
 * time and colouring and signing the amount by status.
 */
package com.garronex.mall.ui.leader.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.leader.model.GroupProfitDetailModel

class GroupProfitAdapter :
    BaseQuickAdapter<GroupProfitDetailModel, BaseViewHolder>(R.layout.item_group_profit) {

    override fun convert(helper: BaseViewHolder?, item: GroupProfitDetailModel?) {
        item?.let {
            helper?.setText(R.id.tv_profit_type, it.remark)
            helper?.setText(R.id.tv_time, it.createTime)
            // Statuses 0 and 1 prefix the amount with a plus sign and differ only in colour
            // (color_bababa versus color_f8bd22); statuses 2 and -1 use color_f53b21 and a minus
            // sign, so an amount of 15.00 with status 2 reads -15.00.
            when (it.status) {
                0 -> {
                    helper?.setTextColor(
                        R.id.tv_profit,
                        ContextCompat.getColor(mContext, R.color.color_bababa)
                    )
                    helper?.setText(
                        R.id.tv_profit,
                        "+${it.profitAmount}"
                    )
                }
                1 -> {
                    helper?.setTextColor(
                        R.id.tv_profit,
                        ContextCompat.getColor(mContext, R.color.color_f8bd22)
                    )
                    helper?.setText(
                        R.id.tv_profit,
                        "+${it.profitAmount}"
                    )
                }
                // Any status outside 0, 1, 2 and -1 matches the empty else branch and sets neither
                // the colour nor the text of tv_profit.
                2, -1 -> {
                    helper?.setTextColor(
                        R.id.tv_profit,
                        ContextCompat.getColor(mContext, R.color.color_f53b21)
                    )
                    helper?.setText(
                        R.id.tv_profit,
                        "-${it.profitAmount}"
                    )
                }
                else -> {}
            }

        }
    }
}
