package com.garronex.mall.ui.order.fragment

class WaitpayOrderFragment : BaseOrderListFragment() {

    // Order status codes listed in this tab
    override fun getOrderStatus(): Array<Int>? = arrayOf(0)

}
