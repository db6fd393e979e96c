package com.garronex.mall.ui.product.model

/**
 * One spec row of the SKU dialog: the attribute's name and the values of its axis.
 */
data class SkuAdapterModel(val title: String, val list: List<SpModel>)
