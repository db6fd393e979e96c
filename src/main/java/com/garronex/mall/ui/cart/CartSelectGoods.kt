/*
 * Identifies one selected cart product by its product and SKU ids.
 */
package com.garronex.mall.ui.cart

data class CartSelectGoods(
    var isCabinet: Boolean,
    var id: Long?,
    var productId: Long ,
    var productSkuId: Long?
) {
    /**
     * Matches on productId and productSkuId only, whatever isCabinet and id are; two null SKU ids
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        val item = other as? CartSelectGoods ?: return false
        return productId == item.productId && productSkuId == item.productSkuId
    }
}
