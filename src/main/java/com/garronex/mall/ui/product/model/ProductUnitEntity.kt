package com.garronex.mall.ui.product.model

import com.garronex.mall.ui.main.cabinet.model.BizInfo

/**
 * The product's name, price and unit row (item type 2, ProductDetailEntityType.UNIT); bizInfo is
 * the merchant, null when there is none. showAdd shows the row's add-to-cart part when true.
 */
class ProductUnitEntity(var productInfo: ProductInfoModel, var bizInfo: BizInfo?) : ProductDetailEntity() {

    var showAdd: Boolean? = null

    /**
     * Every instance reports UNIT, which selects the unit row's layout.
     */
    override fun getItemType(): Int = ProductDetailEntityType.UNIT
}
