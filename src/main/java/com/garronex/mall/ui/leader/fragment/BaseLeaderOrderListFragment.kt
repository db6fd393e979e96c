/*
 * Pages through leader orders of one type chosen by the subclass. initData sends getType() with
 * mCurrentPageNum and forwards the result to onRequestSuccess, or any error to onReqeustFail.
 * Load-more repeats the same request.
 */
package com.garronex.mall.ui.leader.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.leader.adapter.LeaderOrderAdapter
import com.garronex.mall.ui.leader.model.LeaderOrderModel
import io.reactivex.functions.Consumer

abstract class BaseLeaderOrderListFragment : BaseRecyclerFragment<LeaderOrderModel>() {

    override fun loadMore() {
        initData()
    }

    override fun getAdapter(): BaseQuickAdapter<LeaderOrderModel, BaseViewHolder> {
        return LeaderOrderAdapter()
    }


    /**
     * Order type sent as the first argument of leaderOrders; the subclasses here return 0 or 1.
     */
    abstract fun getType() : Int

    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }

    override fun initData() {
        addRequest(RetrofitManager.service.leaderOrders(getType(),mCurrentPageNum))
            .subscribe(Consumer{
                onRequestSuccess(it)
            },Consumer{
                onReqeustFail()
            })

    }

}
