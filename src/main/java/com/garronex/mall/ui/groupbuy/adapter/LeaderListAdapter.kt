/*
 * Binds each group leader row with the leader's name, a round avatar, and a line giving the
 * distance and the pickup address. The select button is registered as a child click, so
 * BaseQuickAdapter forwards its taps to the item-child click listener set by the adapter's owner.
 */
package com.garronex.mall.ui.groupbuy.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.product.model.GroupLeaderModel
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcUtils

class LeaderListAdapter : BaseQuickAdapter<GroupLeaderModel, BaseViewHolder>(R.layout.item_leader_list) {
    override fun convert(helper: BaseViewHolder?, item: GroupLeaderModel?) {
        item?.let {
            helper?.setText(R.id.tv_name, item.leaderName)
            ImageUtil.displayCircleImage(helper?.getView<ImageView>(R.id.iv_avatar), item.leaderIcon, R.mipmap.icon_lxmc_default)
            helper?.setText(R.id.tv_address_info, "${LxmcUtils.getUnitDistance(item.distance)} | 自提点：${item.address}")
            helper?.addOnClickListener(R.id.tv_select)
        }
    }
}
