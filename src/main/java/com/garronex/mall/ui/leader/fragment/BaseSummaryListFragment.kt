/*
 * Pages through bonus order summaries keyed by a string type from the subclass, such as "fans" or
 * "share". initData sends that type with mCurrentPageNum, forwarding a loaded page to
 * onRequestSuccess and any error to onReqeustFail. Refresh and load-more are enabled.
 */
package com.garronex.mall.ui.leader.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.leader.adapter.MySummaryAdapter
import com.garronex.mall.ui.leader.model.MySummaryModel
import com.garronex.mall.utils.BaseSubscriber

abstract class BaseSummaryListFragment : BaseRecyclerFragment<MySummaryModel>() {
    override fun loadMore() {
        initData()
    }

    override fun getAdapter(): BaseQuickAdapter<MySummaryModel, BaseViewHolder> {
        return MySummaryAdapter()
    }


    /**
     * String key passed as the first argument of bonusOrderList.
     */
    abstract fun getType() : String

    override fun initData() {
        addRequest(RetrofitManager.service.bonusOrderList(getType(),mCurrentPageNum))
            .subscribe(object : BaseSubscriber<List<MySummaryModel>>(){
                override fun onNext(t: List<MySummaryModel>) {
                    onRequestSuccess(t)
                }

                // Does not call super.onError, so onReqeustFail is the only reaction to a failure.
                override fun onError(e: Throwable) {
                    onReqeustFail()
                }
            })
    }

    override fun isEnableRefresh(): Boolean {
      return true
    }

    override fun isEnableLoadMore(): Boolean {
       return true
    }
}
