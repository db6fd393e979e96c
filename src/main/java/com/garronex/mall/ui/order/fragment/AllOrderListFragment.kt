/*
 * Order list fragment that supplies null, not an array of statuses, as its order-status set.
 */
package com.garronex.mall.ui.order.fragment

class AllOrderListFragment : BaseOrderListFragment() {

    override fun getOrderStatus(): Array<Int>? {
        return null
    }

}
