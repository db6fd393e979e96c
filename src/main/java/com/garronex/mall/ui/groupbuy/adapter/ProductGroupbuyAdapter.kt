/*
 * Declares an adapter for Product items on goods_groupby_item rows whose convert sets nothing, so
 * rows show only the layout's static content.
 */
package com.garronex.mall.ui.groupbuy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Product

/**
 * <p>
 * 商品/团购 适配器
 *
 */

class ProductGroupbuyAdapter : BaseQuickAdapter<Product, BaseViewHolder>(R.layout.goods_groupby_item) {

    override fun convert(helper: BaseViewHolder, item: Product) {
    }
}
