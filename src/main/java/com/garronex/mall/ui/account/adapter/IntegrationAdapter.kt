/*
 * Binds integration (points) history rows: description, creation date and a signed score formatted
 * by LxmcUtils.formatYuanThousands.
 */
package com.garronex.mall.ui.account.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Integration
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.utils.takeColor

class IntegrationAdapter : BaseQuickAdapter<Integration, BaseViewHolder>(R.layout.item_integration_history) {

    override fun convert(helper: BaseViewHolder, item: Integration) {
        helper.setText(R.id.tv_des,item.detail)
        helper.setText(R.id.tv_time,item.createDate)
        val amount = helper.getView<TextView>(R.id.tv_score)
        // Zero is treated as a gain and gets a "+" prefix. Negative amounts keep the minus from
        // toString before formatting and use the punch color.
        if (item.amount >= 0) {
            amount.text = "+" + LxmcUtils.formatYuanThousands(item.amount.toString(),true)
            amount.setTextColor(mContext.takeColor(R.color.color_f8b62e))
        } else {
            amount.text = LxmcUtils.formatYuanThousands(item.amount.toString(),true)
            amount.setTextColor(mContext.takeColor(R.color.punch))
        }
    }
}
