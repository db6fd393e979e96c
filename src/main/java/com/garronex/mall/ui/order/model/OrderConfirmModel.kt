/*
 * Holds the server's order confirmation data. isAllCabinet returns true only when every order has
 * a cabinet, which includes the case of an empty orders list.
 */
package com.garronex.mall.ui.order.model

import com.garronex.mall.ui.coupon.CouponModel

data class OrderConfirmModel(
    val calcAmount: CalcAmount,
    val couponHistoryDetailList: List<CouponModel>?,
    val integrationConsumeSetting: IntegrationConsumeSetting,
    val memberIntegration: Int,
    val orders: List<OrderInfo>,
    val takeGoodsTypes: List<Any>
){
    fun isAllCabinet():Boolean{
        orders.forEach {
            if (it.cabinet==null)
            {
                return false
            }
        }
        return true
    }
}
