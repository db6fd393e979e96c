/*
 * Carries the inputs for creating an order; useIntegration is the only non-nullable field, and
 * receiverAddress alone has a default, an empty string, so it may be omitted.
 */
package com.garronex.mall.ui.order.model

import com.garronex.mall.ui.cart.CartDeleteModel

data class OrderCreateRequest(
    var receiveAddressId: String?,
    var ids: ArrayList<CartDeleteModel>?,
    var useIntegration: Long,
    var couponId: String?,
    var quantity: Long?,
    var leaderId: String?,
    var productId: String?,
    var productSkuId: String?,
    var cabinetId: Int?,
    var receiverAddress: String? = "",
)
