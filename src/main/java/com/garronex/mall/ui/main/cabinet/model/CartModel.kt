/*
 * Wraps a cart group's items with optional cabinet and business data, and derives everything from
 * each item's select flag: all-or-any checks, selected quantity and amount, CartDeleteModel
 * entries for selected items, and bulk select or clear.
 */
package com.garronex.mall.ui.main.cabinet.model

import com.garronex.mall.ui.cart.CartDeleteModel
import com.garronex.mall.utils.LxmcUtils

data class CartModel(
    val bizInfo: BizInfo?,
    val cabinet: CabinetModel?,
    val items: List<CartProduct>?,
    val name: String
) {

    /**
     * 是否全部选中
     */
    fun isAllSelect(): Boolean {
        // A null items list skips the loop, so a missing list counts as all selected, as does an
        // empty one.
        items?.forEach {
            if (!it.select) {
                return false
            }
        }
        return true
    }

    /**
     * 是否包含选中
     */
    fun containsSelect(): Boolean {
        items?.forEach {
            if (it.select) {
                return true
            }
        }
        return false
    }

    fun clearSelect(){
        items?.forEach {
            it.select = false
        }
    }

    /**
     * 获取被选中商品总价
     */
    fun getSelelctProductAmount(): Double {
        // Accumulates each selected item's price and quantity through LxmcUtils and returns 0.0
        // when nothing is selected or items is null.
        var total = 0.0
        items?.forEach {
            if (it.select) {
                total = LxmcUtils.addDouble(total, LxmcUtils.mul(it.price, it.quantity.toDouble()))
            }
        }
        return total
    }

    fun getSelectNum(): Long {
        var num: Long = 0
        items?.forEach {
            if (it.select) {
                num += it.quantity
            }
        }
        return num
    }

    fun getSelectGoods(): ArrayList<CartDeleteModel> {
        var list = arrayListOf<CartDeleteModel>()
        items?.forEach {
            if (it.select) {
                list.add(CartDeleteModel(it.productId, it.productSkuId))
            }
        }
        return list
    }

    fun selectAll() {
        items?.forEach {
            it.select = true
        }
    }
    
    fun isEmpty() : Boolean{
        // A null items list reports empty, the same as a list with no entries.
        return items?.isEmpty() ?: true
    }
    
    fun getAllNum() : Long{
        var num:Long = 0
        items?.forEach {
            num += it.quantity
        }
        return num
    }

}
