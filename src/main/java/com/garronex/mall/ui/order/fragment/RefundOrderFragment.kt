/*
 * Lists orders for the refund tab through the same paging, refresh and action handling as the base
 * list, but requests them from the refund order endpoint instead of the member order one. The
 * status array is still sent as URL-encoded JSON.
 */
package com.garronex.mall.ui.order.fragment

import com.google.gson.GsonBuilder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.net.RetrofitManager

import java.net.URLEncoder

class RefundOrderFragment : BaseOrderListFragment() {

    // Order status codes listed in this tab
    override fun getOrderStatus(): Array<Int>? = arrayOf(
        2,
        3,
        1,
        5,
        4,
        6,
    )

    /**
     * Matches the base initData except for the endpoint; a refresh still posts the shared
     * order-refresh event.
     */
    override fun initData() {
        val gson = GsonBuilder().serializeNulls().create()
        val status = URLEncoder.encode(gson.toJson(getOrderStatus()), "utf-8")
        addRequest(
            RetrofitManager.service.refundOrderMember(
                status,
                mCurrentPageNum
            )
        )
            .subscribe({
                onRequestSuccess(it)
                if (isRefresh) {
                    LiveEventBus.get()
                        .with("event_erfresh_order")
                        .post("event_erfresh_order")
                }
            }, {
                onReqeustFail()
            })
    }
}
