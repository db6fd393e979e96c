package com.garronex.mall.ui.product.model

class FlashActiviteEntity(var detailModel: ProductDetailModel) : ProductDetailEntity() {

    /**
     * Returns 5, which must equal ProductDetailEntityType.ACTIVE_FLASH for the adapter to match
     * this item.
     */
    override fun getItemType(): Int = 5

}
