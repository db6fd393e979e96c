/*
 * Shows a two-column grid of products fetched page by page from the usepoint endpoint, with an
 * optional header view that subclasses supply. initView sets up the refresh layout, the grid and
 * the adapter. initData then loads the first page as a refresh, and footer load-more requests
 * fetch the later pages. Both paths share pageNum and mProductAdapter, so the adapter must exist
 * before any response arrives. Pull-to-refresh is disabled, so the refresh branch runs only from
 * initData.
 */
package com.garronex.mall.ui

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.account.IntegrationProductAdapter
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.dp2px
import com.garronex.mall.view.SpaceHeadViewItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_integration_checkin.*

abstract class BaseIntegrationActivity : BaseLxmcActivity() {
    // Next page to request. It starts at 1, only moves forward, and nothing here resets it.
    var pageNum: Int = 1
    lateinit var mProductAdapter: IntegrationProductAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_integration_checkin
    }

    override fun initData() {
        getIntegrationProduct(true)
    }

    // isRefresh picks between replacing the adapter's data and appending to it. Only the load-more
    // path closes the footer in onNext.
    private fun getIntegrationProduct(isRefresh: Boolean) {
        addRequest(RetrofitManager.service.usepoint(pageNum))
            .subscribe(object : BaseSubscriber<List<HomeFindProduct>>() {
                override fun onNext(t: List<HomeFindProduct>) {
                    if (isRefresh) {
                        mProductAdapter.setNewData(t)
                    } else {
                        mProductAdapter.addData(t)
                        // A page with fewer than 10 items is treated as the last one. For example,
                        // 7 results end load-more, while exactly 10 leave the footer ready for
                        // another page.
                        if (t.size < 10) smart_integration.finishLoadMoreWithNoMoreData()
                        else smart_integration.finishLoadMore()
                    }
                    // The page number advances only on a non-empty page, so an empty result asks
                    // for the same page again next time.
                    if (t.isNotEmpty()) pageNum++
                }

                override fun onComplete() {
                    super.onComplete()
                    // The refresh header is closed here, while the load-more footer was already
                    // closed in onNext.
                    if (isRefresh) smart_integration.finishRefresh()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A failed page ends the header or footer too, so the next load-more can start.
                    if (isRefresh) smart_integration.finishRefresh() else smart_integration.finishLoadMore()
                }
            })
    }

    abstract fun getHeadView(): View?

    override fun initView() {
        smart_integration.setEnableRefresh(false)
        smart_integration.setEnableLoadMore(true)
        smart_integration.setRefreshHeader(ClassicsHeader(this))
        smart_integration.setRefreshFooter(ClassicsFooter(this))
        // Keeps the footer visible under the list after no more data has been signalled.
        smart_integration.setEnableFooterFollowWhenNoMoreData(true)
        smart_integration.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                getIntegrationProduct(false)
            }

        })

        mProductAdapter = IntegrationProductAdapter()
        recycler_view.layoutManager = GridLayoutManager(this, 2)
        recycler_view.addItemDecoration(SpaceHeadViewItemDecoration(dp2px(10L), 2))
        recycler_view.adapter = mProductAdapter
        // getHeadView is called twice here. If a subclass builds a new view on each call, the view
        // from the second call is the one added as the header.
        if (getHeadView() != null) {
            mProductAdapter.setHeaderView(getHeadView())
        }
    }
}
