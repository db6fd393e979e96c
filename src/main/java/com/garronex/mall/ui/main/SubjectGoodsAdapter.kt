/*
 * Binds each Product into a grid cell with a circular image, its name, its shop name, an optional
 * tag badge and a formatted price. It stores the product on the cell's tag so
 * SubjectAdapter.onItemClick can recover it.
 */
package com.garronex.mall.ui.main

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Product
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.priceFormat1zero

class SubjectGoodsAdapter : BaseQuickAdapter<Product, BaseViewHolder>(R.layout.goods_subject_item) {
    override fun convert(helper: BaseViewHolder, item: Product) {
        val ivGoodsImg = helper.getView<ImageView>(R.id.iv_goods_img)
        val pic = item.pic
        ImageUtil.displayCircleImage(ivGoodsImg, pic, R.drawable.white)
        helper.setText(R.id.tv_goods_name, item.name)
        helper.setText(R.id.tv_store_name, item.shopName)
        helper.setText(R.id.iv_goods_img_tip, item.tag)
        val tag = item.tag
        // The badge shows only for a non-empty tag, so null or "" hides it.
        helper.setVisible(R.id.iv_goods_img_tip, !(tag == null || tag.isEmpty()))
        val price = item.price
        val priceStr = if (price != null) price.priceFormat1zero(true) else null
        helper.setText(R.id.product_price, priceStr)
        helper.setTag(R.id.iv_goods_item, item)
    }
}
