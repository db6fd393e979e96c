/*
 * Runs a paged list screen in an Activity. Subclasses supply the adapter and start requests in
 * initData or loadMore, then report results through onRequestSuccess or onReqeustFail. The flags
 * isRefresh and isLoadMore, together with mCurrentPageNum, are shared state. refresh() resets to
 * the first page in refresh mode, and the pull-up listener moves to the next page in load-more
 * mode. The result handlers read that state to decide between replacing and appending. initView
 * must run before any result arrives, because it assigns mAdapter.
 */
package com.garronex.mall.ui.base

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_base_recycler.*

abstract class BaseRecyclerActivity<T>:BaseLxmcActivity(){

    // Together with isLoadMore, this picks the branch that onRequestSuccess and onReqeustFail
    // take. refresh() sets it true and the load-more listener sets it false.
    protected var isRefresh = true //刷新
    protected var isLoadMore = false //加载更多
    // The page the next request should ask for. It is raised by one before each loadMore and
    // lowered again when that page comes back empty or fails. For example, if page 3 returns
    // nothing, it goes back to 2.
    protected var mCurrentPageNum = 1 //当前的页码
    // Assigned in initView from getAdapter(). Reading it before then throws
    // UninitializedPropertyAccessException.
    lateinit var mAdapter: BaseQuickAdapter<T, BaseViewHolder> //适配器


    abstract fun getAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    open fun getHeaderView(): View? {
        return null
    }

    open fun isEnableRefresh(): Boolean {
        return false
    }

    open fun isEnableLoadMore(): Boolean {
        return false
    }

    open fun showEmpty(): Boolean {
        return true
    }

    open fun getFirstPageNum(): Int {
        return 1
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_base_recycler
    }

    open fun initTitle() {}

    override fun initView() {
        isRefresh = true
        mCurrentPageNum = getFirstPageNum()
        initTitle()
        smart_layout.setRefreshHeader(ClassicsHeader(this))
        smart_layout.setRefreshFooter(ClassicsFooter(this))
        smart_layout.setEnableRefresh(isEnableRefresh())
        smart_layout.setEnableLoadMore(isEnableLoadMore())
        smart_layout.setEnableFooterFollowWhenNoMoreData(true)
        // The list cannot be touched while a refresh or load-more is in progress, so the data
        // cannot change under the user mid-request.
        smart_layout.setDisableContentWhenRefresh(true)
        smart_layout.setDisableContentWhenLoading(true)
        // Pull-up loading is not offered while the list is shorter than the screen.
        smart_layout.setEnableLoadMoreWhenContentNotFull(false)
        smart_layout.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@BaseRecyclerActivity.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before loadMore() runs, so the subclass reads the page it
                // should fetch.
                mCurrentPageNum++
                this@BaseRecyclerActivity.isLoadMore = true
                this@BaseRecyclerActivity.isRefresh = false
                loadMore()
            }

        })

        tv_empty.visibility = View.GONE
        mAdapter = getAdapter()
        if (getHeaderView() != null) {
            mAdapter.addHeaderView(getHeaderView())
        }
        recycler_view.layoutManager = getLayoutManager()
        recycler_view.adapter = mAdapter
    }

    open fun loadMore() {}

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    fun refreshData() {}

    fun refresh() {
        mCurrentPageNum = getFirstPageNum()
        isRefresh = true
        isLoadMore = false
        initData()
    }

    fun onRequestSuccess(dataList: List<T>){
        if (isRefresh) {
            //刷新、加载成功
            smart_layout.finishRefresh()
            // The empty text appears only when the first page is empty and the subclass allows it
            // through showEmpty().
            if (dataList.isEmpty() && showEmpty()) {
                tv_empty.visibility = View.VISIBLE
            } else {
                tv_empty.visibility = View.GONE
            }
            // A refresh replaces all rows. The adapter's header view is added separately and is
            // not part of this data.
            mAdapter.setNewData(dataList)
            mAdapter.notifyDataSetChanged()
        } else if (isLoadMore) {
            if (dataList.isEmpty()) {
                // The page is rolled back, and the footer stops offering further loads.
                mCurrentPageNum--
                smart_layout.finishLoadMoreWithNoMoreData()
            } else {
                smart_layout.finishLoadMore()
                mAdapter.addData(dataList)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    fun onReqeustFail(){
        if (isRefresh) {
            //刷新、加载失败
            smart_layout.finishRefresh()
            // A failed refresh shows the empty text whatever showEmpty() returns, and it leaves
            // the old rows in the adapter.
            tv_empty.visibility = View.VISIBLE
        } else if (isLoadMore) {
            smart_layout.finishLoadMoreWithNoMoreData()
            mCurrentPageNum--
        }
    }

}
