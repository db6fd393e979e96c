/*
 * Shared paged order list for the tabs, where each subclass supplies only the type string sent
 * with the page request. Results are passed to the base recycler through onRequestSuccess, and
 * failures go to onReqeustFail. After a refresh, whether it succeeds or fails, it posts
 * "event_order_count" so the hosting activity reloads its tab marks.
 */
package com.garronex.mall.ui.border

import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.border.adapter.BaseBOrderAdapter
import com.garronex.mall.ui.border.model.BOrderListModel
import com.garronex.mall.utils.BaseSubscriber

/**
 * 订单列表
 */
abstract class BOrderListFragment : BaseRecyclerFragment<BOrderListModel>() {


    override fun initData() {
        // loadMore reuses this same request, so which page is fetched depends on the base class's
        // mCurrentPageNum.
        addRequest(RetrofitManager.service.pickupOrderList(getType(), mCurrentPageNum))
            .subscribe(object : BaseSubscriber<List<BOrderListModel>>() {
                override fun onNext(t: List<BOrderListModel>) {
                    onRequestSuccess(t)

                    // Posts only on refresh and not on load-more, so paging does not trigger
                    // repeated count requests.
                    if (isRefresh)
                        LiveEventBus.get().with("event_order_count").post("event_order_count")
                }

                override fun onError(e: Throwable) {
                    onReqeustFail()

                    if (isRefresh)
                        LiveEventBus.get().with("event_order_count").post("event_order_count")
                }
            })
    }

    abstract fun getType(): String

    override fun initEvent() {
        // Each order tab registers its own observers, so one post of either event refreshes every
        // tab observing it.
        LiveEventBus.get().with("event_border_refresh", String::class.java).observe(this, Observer {
            refresh()
        })
        LiveEventBus.get().with("event_box_open", String::class.java).observe(this, Observer {
            refresh()
        })
    }

    override fun getAdapter(): BaseQuickAdapter<BOrderListModel, BaseViewHolder> {
        return BaseBOrderAdapter()
    }

    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }

    override fun loadMore() {
        initData()
    }
}
