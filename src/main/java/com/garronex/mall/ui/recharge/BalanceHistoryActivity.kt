package com.garronex.mall.ui.recharge

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Balance
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.account.adapter.BalanceAdapter
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.view.LxmcToolbar

/**
 * 交易明细: the balance records, page by page (balanceHistory).
 */
@Route(path = "/app/recharge_history")
class BalanceHistoryActivity : BaseRecyclerActivity<Balance>() {
    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }

    override fun initData() {
        // The page requested is whatever mCurrentPageNum holds at call time, for both refresh and
        // load-more.
        addRequest(RetrofitManager.service.balanceHistory(mCurrentPageNum))
            .subscribe(object : BaseSubscriber<List<Balance>>() {
                override fun onNext(t: List<Balance>) {
                    onRequestSuccess(t)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // After BaseSubscriber's toast, onReqeustFail hands the failure to the list.
                    onReqeustFail()
                }
            })
    }

    override fun getAdapter(): BaseQuickAdapter<Balance, BaseViewHolder> {
        return BalanceAdapter()
    }

    override fun initView() {
        super.initView()
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "交易明细")
    }

    override fun loadMore() {
        // Load-more reuses the same request; only mCurrentPageNum tells the pages apart.
        initData()
    }
}
