/*
 * Binds each Offer into the goods_subject_item layout: a circular image with a white placeholder,
 * its name, its group name and its special price prefixed by a fixed label.
 */
package com.garronex.mall.ui.main

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Offer
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.priceFormat1zero

class OfferListGridAdapter : BaseQuickAdapter<Offer, BaseViewHolder>(R.layout.goods_subject_item) {
    override fun convert(helper: BaseViewHolder, item: Offer) {
        val ivGoodsImg = helper.getView<ImageView>(R.id.iv_goods_img)
        val pic = item.pic
        ImageUtil.displayCircleImage(ivGoodsImg, pic, R.drawable.white)
        helper.setText(R.id.tv_goods_name, item.name)
        helper.setText(R.id.tv_store_name, item.groupName)
        helper.setText(
            R.id.product_price,
            "团购" + item.specialPrice.priceFormat1zero(true)
        )
        // SubjectGoodsAdapter shares this layout and shows the tip view, but offers always hide
        // it.
        helper.setVisible(
            R.id.iv_goods_img_tip,
            false
        )

        // Stores the offer on the item view's tag so a click handler can read it back from the
        // view.
        helper.setTag(R.id.iv_goods_item, item)
    }
}
