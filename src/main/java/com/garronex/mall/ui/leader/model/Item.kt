/*
 * Immutable value holding a product's name, picture, price and quantity.
 */
package com.garronex.mall.ui.leader.model

data class Item(
    val productName: String,
    val productPic: String,
    val productPrice: Double,
    val productQuantity: Int
)
