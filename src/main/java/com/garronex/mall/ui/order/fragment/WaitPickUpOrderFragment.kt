package com.garronex.mall.ui.order.fragment

class WaitPickUpOrderFragment : BaseOrderListFragment() {

    // Order status codes listed in this tab
    override fun getOrderStatus(): Array<Int>? = arrayOf(
        1,
        2,
        7
    )
}
