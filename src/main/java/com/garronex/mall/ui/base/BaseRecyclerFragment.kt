/*
 * Runs the same paged list flow as the Activity version, driven by the fragment lifecycle.
 * onViewCreated configures the refresh layout and the list, then calls initEvent and refresh(), so
 * the first page loads as soon as the view exists. Subclasses implement initData and loadMore to
 * fetch a page and must answer through onRequestSuccess or onReqeustFail. Those handlers use
 * isRefresh and isLoadMore to choose between replacing the rows and appending them. Unlike the
 * Activity version, there is no header view or showEmpty hook, and every view is looked up again
 * with requireView().findViewById.
 */
package com.garronex.mall.ui.base

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_base_recycler.view.*

abstract class BaseRecyclerFragment<T> : BaseFragment() {
    // This flag and isLoadMore decide which branch the result handlers take. A refresh sets this
    // flag true and isLoadMore false; pull-up loading sets the reverse.
    protected var isRefresh = true //刷新
    protected var isLoadMore = false //加载更多
    // Starts at getFirstPageNum() and is raised by one for each load-more. It drops back by one
    // when that page is empty or fails, so it always names the last page that loaded.
    protected var mCurrentPageNum = 1 //当前的页码
    // Assigned in initView. The result handlers depend on it having been set.
    lateinit var mAdapter: BaseQuickAdapter<T, BaseViewHolder> //适配器


    abstract fun getAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    // Called by refresh(). It should request page mCurrentPageNum and then call onRequestSuccess
    // or onReqeustFail.
    abstract fun initData()

    open fun isEnableRefresh(): Boolean {
        return false
    }

    open fun isEnableLoadMore(): Boolean {
        return false
    }

    open fun getFirstPageNum(): Int {
        return 1
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_recycler
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters here. initView must assign mAdapter and the listener before refresh()
        // starts the first request, whose result writes into the adapter.
        initView()
        initEvent()
        refresh()
    }

    protected open fun initView() {
        // isRefresh is set here so that a result arriving before any user gesture is treated as a
        // first-page load.
        isRefresh = true
        mCurrentPageNum = getFirstPageNum()
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)
            .setRefreshHeader(ClassicsHeader(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)
            .setRefreshFooter(ClassicsFooter(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)
            .setEnableRefresh(isEnableRefresh())
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)
            .setEnableLoadMore(isEnableLoadMore())
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)
            .setEnableFooterFollowWhenNoMoreData(true)
        // Disabling content during refresh and loading stops taps and scrolls while a request is
        // in flight.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)
            .setDisableContentWhenRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)
            .setDisableContentWhenLoading(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    this@BaseRecyclerFragment.refresh()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page is incremented before loadMore() so the subclass fetches the next
                    // page. For example, if page 1 is showing, loadMore sees 2.
                    mCurrentPageNum++
                    this@BaseRecyclerFragment.isLoadMore = true
                    this@BaseRecyclerFragment.isRefresh = false
                    loadMore()
                }

            })

        mAdapter = getAdapter()
        // The layout manager comes from an overridable hook, so subclasses can switch to a grid or
        // another layout.
        requireView().recycler_view.layoutManager = getLayoutManager()
        requireView().recycler_view.adapter = mAdapter
    }

    open fun loadMore() {}

    open fun initEvent() {}

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    // This runs both from the pull-down gesture and from onViewCreated. It always restarts from
    // getFirstPageNum().
    fun refresh() {
        mCurrentPageNum = getFirstPageNum()
        isRefresh = true
        isLoadMore = false
        initData()
    }

    fun onRequestSuccess(dataList: List<T>) {
        // If the view has already been destroyed when a response arrives, the result is dropped
        // instead of touching missing views.
        if (view?.findViewById<SmartRefreshLayout>(R.id.smart_layout) == null) {
            return
        }
        if (isRefresh) {
            //刷新、加载成功
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).finishRefresh()
            // Here an empty first page always shows the empty text, because this class has no
            // showEmpty override.
            if (dataList.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
            }
            mAdapter.setNewData(dataList)
            mAdapter.notifyDataSetChanged()
        } else if (isLoadMore) {
            if (dataList.isEmpty()) {
                // An empty load-more page means the end of the data. The page counter goes back
                // and the footer switches to its no-more-data state.
                mCurrentPageNum--
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)
                    .finishLoadMoreWithNoMoreData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).finishLoadMore()
                mAdapter.addData(dataList)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    fun onReqeustFail(){
        if (isRefresh) {
            //刷新、加载失败
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).finishRefresh()
            requireView().findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
        } else if (isLoadMore) {
            // A failed load-more only ends the loading animation, so the user can pull again. The
            // page rolls back so the same page is requested next time.
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).finishLoadMore()
            mCurrentPageNum--
        }
    }

}
