/*
 * Binds each FollowerModel to an item_follower row with the member's avatar, name and ID, the
 * profit amount and the parent's commission. The first three positions also get a rank badge.
 */
package com.garronex.mall.ui.leader.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.leader.model.FollowerModel
import com.garronex.mall.utils.ImageUtil

class FollowerAdapter : BaseQuickAdapter<FollowerModel, BaseViewHolder>(R.layout.item_follower) {

    override fun convert(helper: BaseViewHolder?, item: FollowerModel?) {
        item?.let {
            ImageUtil.displayCircleImage(
                helper?.getView<ImageView>(R.id.iv_header),
                it.member?.icon,
                R.mipmap.icon_lxmc_default
            )
            helper?.setText(R.id.tv_name, it.member?.username)
            helper?.setText(R.id.tv_userid, "团长ID：${it.memberId}")
            // A null profitAmount leaves only the currency sign, because the elvis operator
            // substitutes an empty string; the same holds for parentProfitAmount below.
            helper?.setText(R.id.tv_amount, "¥${it.profitAmount ?: ""}")
            helper?.setText(R.id.tv_profit, "我的提成：¥${it.parentProfitAmount ?: ""}")
            // The first three rows get a gold, silver and bronze label
            when (helper?.layoutPosition) {
                0 -> {
                    helper?.setImageResource(R.id.iv_label, R.mipmap.ic_jin)
                    helper?.setVisible(R.id.iv_label, true)
                }
                1 -> {
                    helper?.setImageResource(R.id.iv_label, R.mipmap.ic_yin)
                    helper?.setVisible(R.id.iv_label, true)
                }
                2 -> {
                    helper?.setImageResource(R.id.iv_label, R.mipmap.ic_tong)
                    helper?.setVisible(R.id.iv_label, true)
                }
                else -> {
                    // Rows are recycled, so a holder that earlier showed a badge at positions 0 to
                    // 2 must hide it again here; a null helper also lands in this branch.
                    helper?.setVisible(R.id.iv_label, false)
                }
            }

        }
    }
}
