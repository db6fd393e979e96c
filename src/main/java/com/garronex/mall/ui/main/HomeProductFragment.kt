/*
 * Shows products for an optional category in a two-column grid, loaded a page at a time. initData
 * asks for page mCurrentPageNum on an IO thread and passes the result to onRequestSuccess or
 * onReqeustFail on the main thread. Loading more reruns the same request, and pull-to-refresh is
 * off, so refreshData is the way to reload.
 */
package com.garronex.mall.ui.main

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.exam.combustion.api.ErrorStatus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.view.itemdecoration.CabinetProductItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Description: 商品页面
 */
class HomeProductFragment(categoryId: Long? = null) :
    BaseRecyclerFragment<HomeFindProduct>() {
    // kept in the arguments, which the system gives back to the fragment it recreates
    init { arguments = Bundle().apply { putSerializable("categoryId", categoryId) } }
    /**
     * Read from the arguments on each access, so it survives recreation; a null id stays null.
     */
    val categoryId get() = requireArguments().getSerializable("categoryId") as Long?

    override fun initData() {
        // 页面大小使用接口默认值
        RetrofitManager.service.homeFindProduct(
            categoryId,
            mCurrentPageNum
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // A success code with null data still counts as a failure.
                if (it.code == ErrorStatus.SUCCESS && it.data != null) {
                    onRequestSuccess(it.data!!)
                } else {
                    onReqeustFail()
                }
            }, Consumer {
                // Network or parsing errors take the same failure path as a bad code.
                onReqeustFail()
            })
    }

    override fun initView() {
        super.initView()
        // view!! throws if this runs before the fragment's view exists.
        view!!.findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(CabinetProductItemDecoration())
    }

    override fun getAdapter(): BaseQuickAdapter<HomeFindProduct, BaseViewHolder> {
        return HomeProductAdapter()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 2)
    }

    override fun loadMore() {
        // Which page is fetched depends on mCurrentPageNum as the base class holds it.
        initData()
    }

    fun refreshData() {
        refresh()
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }

    override fun isEnableRefresh(): Boolean {
        return false
    }
}
