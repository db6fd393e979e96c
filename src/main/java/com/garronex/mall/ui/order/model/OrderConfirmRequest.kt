/*
 * Carries the inputs for confirming an order, cart entries and single-product fields, each
 * nullable so any may be left unset.
 */
package com.garronex.mall.ui.order.model

import com.garronex.mall.ui.cart.CartDeleteModel
import java.io.Serializable

data class OrderConfirmRequest(
    var ids: ArrayList<CartDeleteModel>?,
    var productId: String?,
    var quantity: Long?,
    var productSkuId: String?,
    var leaderId: String?,
    var receiveAddressId: String?
): Serializable
