/*
 * Binds each LeaderProductModel to an item_leader_product row and sends row taps to the product
 * detail route.
 */
package com.garronex.mall.ui.leader.adapter

import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.leader.model.LeaderProductModel
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcUtils

class LeadProductAdapter :
    BaseQuickAdapter<LeaderProductModel, BaseViewHolder>(R.layout.item_leader_product) {

    override fun convert(helper: BaseViewHolder?, item: LeaderProductModel?) {
        item?.let {
            helper?.setText(R.id.tv_time, it.publishTime)
            helper?.setText(R.id.tv_name, it.name)
            helper?.setText(R.id.tv_price, "¥${it.groupPrice}")
            // The earnings label passes groupPrice and bonus to LxmcUtils.mul and divides that
            // result by 100 through LxmcUtils.divDown with a scale argument of 2.
            helper?.setText(
                R.id.tv_price_label,
                "赚${LxmcUtils.divDown(LxmcUtils.mul(it.groupPrice, it.bonus), 100.0, 2)}元"
            )
            ImageUtil.displayImage(
                helper?.getView<ImageView>(R.id.iv_goods),
                it.pic,
                R.mipmap.icon_lxmc_default
            )
            // Share button taps are reported through the adapter's item-child click callback, and
            // whoever owns the adapter must register that callback to handle them.
            helper?.addOnClickListener(R.id.btn_share)
            // The listener is set again on every bind with the current item captured, so a
            // recycled row opens the product it now shows.
            helper?.itemView?.setOnClickListener { _ ->
                ARouter.getInstance()
                    .build("/app/product_detail")
                    .withLong("id", it.id)
                    .withLong("skuId", it.skuId)
                    .withLong("key_publish_group_id", it.publishGroupId)
                    .navigation()
            }
        }
    }
}
