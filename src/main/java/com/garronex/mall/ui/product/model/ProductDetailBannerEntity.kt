/*
 * Wraps banner image URLs, stock, group and publish flags, and an optional bizInfo as one
 * product-detail list item.
 */
package com.garronex.mall.ui.product.model

import com.garronex.mall.ui.main.cabinet.model.BizInfo

/**
 * The four var properties can be reassigned on the same instance; bizInfo is fixed once built.
 */
class ProductDetailBannerEntity(
    var banners: MutableList<String>,
    var realStock: Long,
    var isGroup: Int,
    var publishStatus: Int,
    val bizInfo: BizInfo?
) :
    ProductDetailEntity() {

    /**
     * Returns ProductDetailEntityType.BANNER; bizInfo may be null.
     */
    override fun getItemType(): Int = ProductDetailEntityType.BANNER
}
