package com.garronex.mall.ui.product.model

class GroupActiveEntity(var productInfo: ProductInfoModel) : ProductDetailEntity() {

    /**
     * Returns ProductDetailEntityType.ACTIVE_GROUP for the adapter to match
     * this item.
     */
    override fun getItemType(): Int = ProductDetailEntityType.ACTIVE_GROUP

}
