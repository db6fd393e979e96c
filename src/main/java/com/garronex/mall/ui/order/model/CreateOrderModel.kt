/*
 * Immutable holder of SubOrder entries, parentOrderSn and the supportBalancePay flag.
 */
package com.garronex.mall.ui.order.model

data class CreateOrderModel(
    val orders: List<SubOrder>,
    val parentOrderSn: String,
    val supportBalancePay: Boolean
)
