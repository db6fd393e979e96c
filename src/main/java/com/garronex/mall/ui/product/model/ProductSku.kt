package com.garronex.mall.ui.product.model

/**
 * One SKU of a product: its values on the up to three spec axes (sp1..sp3) and its price.
 */
data class ProductSku(
    val skuId: Long,
    val sp1: String,
    val sp2: String,
    val sp3: String,
    val skuPrice: Double
)
