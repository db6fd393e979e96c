/*
 * Binds each MyFansModel to an item_my_fans row with its username, its recommendation bind time,
 * and a circular avatar, passing the default icon resource as the fallback.
 */
package com.garronex.mall.ui.leader.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.leader.model.MyFansModel
import com.garronex.mall.utils.ImageUtil

class MyFansAdapter : BaseQuickAdapter<MyFansModel, BaseViewHolder>(R.layout.item_my_fans) {

    override fun convert(helper: BaseViewHolder?, item: MyFansModel?) {
        item?.let { it ->
            helper?.setText(R.id.tv_name, it.username)
            helper?.setText(R.id.tv_time, "推荐绑定时间：${it.parentBindTime}")

            ImageUtil.displayCircleImage(
                helper?.getView<ImageView>(R.id.iv_header),
                it.icon,
                R.mipmap.icon_lxmc_default
            )
        }

    }
}
