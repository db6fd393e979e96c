package com.garronex.mall.ui.product.model

class GroupActiveEntity(var productInfo: ProductInfoModel) : ProductDetailEntity() {

    /**
     * Returns 4, which must equal ProductDetailEntityType.ACTIVE_GROUP for the adapter to match
     * this item.
     */
    override fun getItemType(): Int = 4

}
