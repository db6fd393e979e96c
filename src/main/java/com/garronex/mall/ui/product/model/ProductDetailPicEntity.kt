package com.garronex.mall.ui.product.model

class ProductDetailPicEntity constructor(var productInfo: ProductInfoModel): ProductDetailEntity() {
    /**
     * Item type ProductDetailEntityType.RICH_TEXT marks the picture row in the product detail list.
     */
    override fun getItemType(): Int {
        return ProductDetailEntityType.RICH_TEXT
    }
}
