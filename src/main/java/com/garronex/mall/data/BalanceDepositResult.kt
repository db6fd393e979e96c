/*
 * Pairs an order serial with a prepay id, both read-only.
 */
package com.garronex.mall.data

class BalanceDepositResult (
    val orderSn: String,
    val prepayId: String
)
