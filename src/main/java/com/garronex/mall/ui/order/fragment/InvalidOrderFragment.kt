package com.garronex.mall.ui.order.fragment

class InvalidOrderFragment : BaseOrderListFragment() {

    // Order status codes listed in this tab
    override fun getOrderStatus(): Array<Int>? = arrayOf(
        4,
        8
    )

}
