/*
 * Binds Offer items to offer_item rows with picture, name, group price and a struck-through
 * original price. With type 0 the row also shows a sales progress bar and quantity buttons, whose
 * reduce and add taps go to the adapter's child-click listener. The shown quantity comes from
 * mProductNumHelper, looked up by product id. Any other type hides the progress bar and the buy
 * layout.
 */
package com.garronex.mall.ui.groupbuy.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Offer
import com.garronex.mall.ui.shop.adapter.ProductNumHelper
import com.garronex.mall.utils.priceFormat1zero
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.BuyButton
import com.garronex.mall.view.MyProgressBar

/**
 * <p>
 * 商品 适配器
 *
 */

class OfferAdapter(var type: Int = 0, val mProductNumHelper: ProductNumHelper?) : BaseQuickAdapter<Offer, BaseViewHolder>(R.layout.offer_item) {

    override fun convert(helper: BaseViewHolder, item: Offer) {
        ImageUtil.displayImage(helper.getView<View>(R.id.iv_goods_img) as ImageView, item.pic, R.drawable.white)
        helper.setText(R.id.tv_goods_name, item.name)
        helper.setText(R.id.tv_goods_price, "团购价" + priceFormat1zero(item.specialPrice, true)) //售价
        var tvGoodsPricePrice = helper.getView<TextView>(R.id.tv_goods_originalprice)
        // OR-ing the flag adds the strikethrough and keeps the paint flags already set.
        tvGoodsPricePrice.paintFlags = tvGoodsPricePrice.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
        helper.setText(R.id.tv_goods_originalprice, priceFormat1zero(item.originalPrice, true).toString()) //原价
        if (type == 0) {
            var progress = helper.getView<MyProgressBar>(R.id.offer_progress)
            // Passes the target count first and the sold count second.
            progress.setTotalAndCurrentCount(item.targetSkuCount, item.saledSkuCount)
            //add lis
            helper.addOnClickListener(R.id.reduce_btn)
            helper.addOnClickListener(R.id.add_btn)
            var buyView = helper.getView<BuyButton>(R.id.buy_btn)
            // The quantity is only set when a helper was passed in.
            mProductNumHelper?.let { buyView.setQuantity(it.getProductNum(item.productId)) }
        } else {
            // setGone with false sets the view to GONE, so it takes no space.
            helper.setGone(R.id.offer_progress, false)
            helper.setGone(R.id.buy_button_layout, false)
        }
    }

}
