package com.garronex.mall.ui.groupbuy

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.groupbuy.adapter.GroupProductAdapter
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.utils.BaseSubscriber
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * One category tab of the group-buy page; categoryId -1 (the "全部" tab) is sent as null, so the
 * list is not filtered by category.
 */
class GroupProductListFragment(categoryId: Long? = -1L) : BaseRecyclerFragment<HomeFindProduct>() {
    // kept in the arguments, which the system gives back to the fragment it recreates
    init { arguments = Bundle().apply { putSerializable("categoryId", categoryId) } }
    val categoryId get() = requireArguments().getSerializable("categoryId") as Long?

    // GroupProductActivity turns pull-to-refresh off while its app bar is not fully expanded.
    var enableRefresh = true
        set(value) {
            field = value
            // Before the view exists only the field changes; isEnableRefresh hands the value over
            // once the list is set up.
            view?.findViewById<SmartRefreshLayout>(R.id.smart_layout)?.setEnableRefresh(value)
        }

    override fun isEnableLoadMore(): Boolean = true

    override fun isEnableRefresh(): Boolean = enableRefresh

    override fun initData() {
        // First load and later pages use the same request; only mCurrentPageNum tells them apart.
        addRequest(RetrofitManager.service.groupProductList(if (categoryId != -1L) categoryId else null, mCurrentPageNum)).subscribe(object : BaseSubscriber<List<HomeFindProduct>>() {
            override fun onNext(t: List<HomeFindProduct>) {
                onRequestSuccess(t)
            }

            override fun onError(e: Throwable) {
                // The base fragment ends the refresh or load-more state that is running.
                onReqeustFail()
            }
        })
    }

    override fun getAdapter(): BaseQuickAdapter<HomeFindProduct, BaseViewHolder> {
        return GroupProductAdapter()
    }

    override fun loadMore() {
        // Loading more reruns the same request, with the page number the base fragment keeps.
        initData()
    }
}
