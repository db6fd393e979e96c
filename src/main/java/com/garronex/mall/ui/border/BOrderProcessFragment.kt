package com.garronex.mall.ui.border

/**
 * 订单列表
 */
class BOrderProcessFragment : BOrderListFragment() {

    override fun getType(): String {
        // Sent as the type argument of pickupOrderList, so this tab lists processed orders.
        return "processed"
    }
}
