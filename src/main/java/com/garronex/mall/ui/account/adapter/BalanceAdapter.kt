/*
 * Binds one Balance record per row: its detail text, its creation time and a signed amount, shown
 * green-toned (sushi) for credits and punch-colored for debits.
 */
package com.garronex.mall.ui.account.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Balance
import com.garronex.mall.utils.takeColor

class BalanceAdapter : BaseQuickAdapter<Balance, BaseViewHolder>(R.layout.balance_item) {
    override fun convert(helper: BaseViewHolder, item: Balance) {
        helper.setText(R.id.detail, item.detail)
        helper.setText(R.id.time, item.createTime)
        val amount = helper.getView<TextView>(R.id.amount)
        // Zero counts as a credit, so 0 shows "+0" in sushi. A negative value such as -5 already
        // carries its minus from toString and shows "-5" in punch.
        if (item.amount >= 0) {
            amount.text = "+" + item.amount
            amount.setTextColor(mContext.takeColor(R.color.sushi))
        } else {
            amount.text = item.amount.toString()
            amount.setTextColor(mContext.takeColor(R.color.punch))
        }
    }
}
