/*
 * Lists the user's point history page by page on a generic recycler screen, with both
 * pull-to-refresh and load-more enabled.
 */
package com.garronex.mall.ui.account

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Integration
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.account.adapter.IntegrationAdapter
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.view.LxmcToolbar

@Route(path = "/app/integration_history")
class IntegrationHistoryActivity : BaseRecyclerActivity<Integration>(){
    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }

    /**
     * Requests whatever page mCurrentPageNum names at call time. Results go to onRequestSuccess
     * and failures to onReqeustFail.
     */
    override fun initData() {
        addRequest(RetrofitManager.service.integrationHistory(mCurrentPageNum))
            .subscribe(object : BaseSubscriber<List<Integration>>() {
                override fun onNext(t: List<Integration>) {
                    onRequestSuccess(t)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    onReqeustFail()
                }
            })
    }

    override fun getAdapter(): BaseQuickAdapter<Integration, BaseViewHolder> {
        return IntegrationAdapter()
    }

    override fun initView() {
        super.initView()
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "牛币明细")
    }

    /**
     * Load-more reuses the same request as initData, so the page fetched depends only on
     * mCurrentPageNum.
     */
    override fun loadMore() {
        initData()
    }
}
