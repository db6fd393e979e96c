/*
 * Serializable data for one cart group, so a list of them fits in the dialog's Bundle arguments.
 */
package com.garronex.mall.ui.cart

import java.io.Serializable
import java.util.ArrayList

data class CartMultiModel(
    var name: String,
    var num: Long,  // 总商品数量
    var amount: Double,  // 列表的总价格
    var type: Long,
    var goods: ArrayList<CartDeleteModel>
) : Serializable
