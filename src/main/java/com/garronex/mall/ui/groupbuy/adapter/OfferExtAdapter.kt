/*
 * Binds Offer items to offer_item_ext rows with picture, name, group price and struck-through
 * original price, plus a button for starting a group purchase. The button's label and mask overlay
 * follow item.published.
 */
package com.garronex.mall.ui.groupbuy.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Offer
import com.garronex.mall.utils.priceFormat1zero
import com.garronex.mall.utils.ImageUtil

/**
 * <p>
 * 商品 适配器
 *
 */

class OfferExtAdapter() : BaseQuickAdapter<Offer, BaseViewHolder>(R.layout.offer_item_ext) {

    override fun convert(helper: BaseViewHolder, item: Offer) {
        ImageUtil.displayImage(helper.getView<ImageView>(R.id.iv_goods_img), item.pic, R.drawable.white)
        helper.setText(R.id.tv_goods_name, item.name)
        helper.setText(R.id.tv_goods_price, "团购价" + item.specialPrice.priceFormat1zero(true)) //售价
        var tvOriginalPrice = helper.getView<TextView>(R.id.tv_goods_originalprice)
        tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
        helper.setText(R.id.tv_goods_originalprice, item.originalPrice.priceFormat1zero(true).toString()) //原价
        //发起、状态、加入按钮
        var joinTv = helper.getView<TextView>(R.id.join_status_tv)
        // Both branches set the label and the mask, so a recycled row never keeps the previous
        // item's state.
        if (item.published) {
            joinTv.setText("已发起")
            helper.setVisible(R.id.join_status_mask, true)
        } else {
            joinTv.setText("发起团购")
            helper.setVisible(R.id.join_status_mask, false)
        }
        //add lis
        helper.addOnClickListener(R.id.join_status)
    }

}
