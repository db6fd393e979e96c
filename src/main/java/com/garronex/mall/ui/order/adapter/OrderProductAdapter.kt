/*
 * Binds each Product of an order into a row showing its image, name, formatted price and quantity.
 */
package com.garronex.mall.ui.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Product
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.priceFormat1zero

class OrderProductAdapter : BaseQuickAdapter<Product, BaseViewHolder>(R.layout.goods_order_item) {

    override fun convert(helper: BaseViewHolder, item: Product) {
        ImageUtil.displayImage(helper.getView(R.id.iv_goods_img), item.productPic, R.drawable.white)
        helper.setText(R.id.tv_goods_name, item.productName)
        // The safe call hands null to setText when the price is missing, so the formatter is never
        // called for it.
        helper.setText(R.id.tv_goods_price, item.productPrice?.priceFormat1zero(true))
        // A missing quantity is shown as 0.
        helper.setText(R.id.tv_goods_num, "${item.productQuantity ?: 0}")
    }

}
