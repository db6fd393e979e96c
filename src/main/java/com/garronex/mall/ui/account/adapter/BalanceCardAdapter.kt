/*
 * Binds recharge card options (money, integral, member text) and marks exactly one of them as
 * selected. The mark goes on the row whose layout position equals currentPosition.
 */
package com.garronex.mall.ui.account.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.recharge.BalanceCard

class BalanceCardAdapter : BaseQuickAdapter<BalanceCard, BaseViewHolder>(R.layout.balancecard_item) {
    /**
     * Index of the selected card. It starts at 0, so the first card is selected initially.
     * Assigning it does not redraw rows by itself; the adapter must be notified afterwards.
     */
    var currentPosition = 0;
    override fun convert(helper: BaseViewHolder, item: BalanceCard) {
        helper.setText(R.id.name, item.money)
        helper.setText(R.id.tv_integral,item.integral)
        helper.setText(R.id.tv_member,item.member)
        val bg = helper.getView<RelativeLayout>(R.id.balancecard_item_bg)
        val check = helper.getView<ImageView>(R.id.check)
        // Non-selected rows are explicitly reset, so recycled views never keep a stale highlight.
        if (helper.layoutPosition == currentPosition) {
            bg.setBackgroundResource(R.drawable.bg_theme_r4_s)
            check.visibility = View.VISIBLE
        } else {
            bg.setBackgroundResource(R.drawable.bg_gray_r4)
            check.visibility = View.GONE
        }
    }
}
