package com.garronex.mall.ui.pickup.model

/**
 * 代取商品数据
 */
data class PickupProduct(val productName: String,
                         val productPic: String,
                         val productQuantity: Long,
                         val sp1: String,
                         val sp2: String,
                         val sp3: String)
