/*
 * Pages through profit detail records filtered by a status that each subclass supplies. initData
 * requests one page using status and mCurrentPageNum, then passes the list to onRequestSuccess or
 * reports failure through onReqeustFail.
 */
package com.garronex.mall.ui.leader.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.leader.adapter.GroupProfitAdapter
import com.garronex.mall.ui.leader.model.GroupProfitDetailModel
import com.garronex.mall.utils.BaseSubscriber

abstract class BaseGroupProfitFragment : BaseRecyclerFragment<GroupProfitDetailModel>() {

    /**
     * Reuses initData, so the page fetched is whatever mCurrentPageNum holds when this is called.
     */
    override fun loadMore() {
        initData()
    }

    override fun getAdapter(): BaseQuickAdapter<GroupProfitDetailModel, BaseViewHolder> {
        return GroupProfitAdapter()
    }

    override fun initData() {
        addRequest(RetrofitManager.service.leaderProfitDetail(status,mCurrentPageNum))
            .subscribe(object : BaseSubscriber<List<GroupProfitDetailModel>>(){
                override fun onNext(t: List<GroupProfitDetailModel>) {
                    onRequestSuccess(t)
                }

                override fun onError(e: Throwable) {
                    // Runs BaseSubscriber's own error handling first, then marks the page load as
                    // failed.
                    super.onError(e)
                    onReqeustFail()
                }
            })
    }

    /**
     * Profit status filter sent with the request.
     */
    abstract val status : Int
    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }
}
