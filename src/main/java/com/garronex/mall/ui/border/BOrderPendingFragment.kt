package com.garronex.mall.ui.border

/**
 * 订单列表
 */
class BOrderPendingFragment : BOrderListFragment() {

    override fun getType(): String {
        // Sent as the type argument of pickupOrderList, so this tab lists pending orders.
        return "pending"
    }
}
