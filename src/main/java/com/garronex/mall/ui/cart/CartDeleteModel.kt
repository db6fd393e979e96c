/*
 * A serializable product id with an optional SKU id.
 */
package com.garronex.mall.ui.cart

import java.io.Serializable

data class CartDeleteModel(
    var id: Long,
    var skuId: Long?,
) : Serializable
