package com.garronex.mall.ui.product.model

class FlashActiviteEntity(var detailModel: ProductDetailModel) : ProductDetailEntity() {

    /**
     * Returns ProductDetailEntityType.ACTIVE_FLASH for the adapter to match
     * this item.
     */
    override fun getItemType(): Int = ProductDetailEntityType.ACTIVE_FLASH

}
