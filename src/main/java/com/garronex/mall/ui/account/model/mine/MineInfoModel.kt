/*
 * Holds balance, coupon and integration values; each is nullable and defaults to zero.
 */
package com.garronex.mall.ui.account.model.mine

data class MineInfoModel(
    var balance: Double? = 0.0,
    var coupon: Long? = 0,
    var integration: Long? = 0
)
