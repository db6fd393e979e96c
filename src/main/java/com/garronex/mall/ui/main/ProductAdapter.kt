/*
 * Binds each HomeFindProduct to one item_home_content_product row, showing its picture with 4dp
 * rounding and a default placeholder, its name and its group price. Tapping a row opens the
 * product detail route with the item id.
 */
package com.garronex.mall.ui.main

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.ImageUtil

class ProductAdapter :
    BaseQuickAdapter<HomeFindProduct, BaseViewHolder>(R.layout.item_home_content_product) {

    override fun convert(helper: BaseViewHolder?, item: HomeFindProduct?) {
        if (item != null) {
            ImageUtil.displayImage(
                helper?.getView(R.id.iv_product), item.pic,
                DeviceUtil.dip2px(mContext, 4f), R.mipmap.icon_lxmc_default
            )
            helper?.setText(R.id.tv_product_name, item.name)
            helper?.setText(R.id.tv_price, "¥${item.groupPrice}")
            // The label shows only when groupBuyingStart is true; a null value counts as false.
            helper?.setVisible(R.id.tv_price_label, item.groupBuyingStart ?: false)
            helper?.itemView?.setOnClickListener {
                ARouter.getInstance().build("/app/product_detail")
                    .withLong("id", item.id).navigation()
            }
        }
    }
}
