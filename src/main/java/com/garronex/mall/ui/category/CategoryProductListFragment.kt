/*
 * Shows the paged, refreshable product list for one category. Each page comes from findProduct and
 * is handed to the base recycler fragment. changeCategoryId switches the category and reloads the
 * list from the top.
 */
package com.garronex.mall.ui.category

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.utils.BaseSubscriber

class CategoryProductListFragment(categoryId: Int? = -1) : BaseRecyclerFragment<HomeFindProduct>() {
    // kept in the arguments, which the system gives back to the fragment it recreates
    init { arguments = Bundle().apply { putSerializable("categoryId", categoryId) } }
    /**
     * Reads and writes go straight to the arguments bundle, so a category set by changeCategoryId
     * lives in the same bundle as the initial one.
     */
    var categoryId: Int?
        get() = requireArguments().getSerializable("categoryId") as Int?
        set(value) = requireArguments().putSerializable("categoryId", value)

    override fun isEnableLoadMore(): Boolean = true

    override fun isEnableRefresh(): Boolean = true

    /**
     * A categoryId of -1 is passed to findProduct as null.
     */
    override fun initData() {
        // mCurrentPageNum lets the same call serve refresh and load-more.
        addRequest(RetrofitManager.service.findProduct(mCurrentPageNum, if (categoryId != -1) categoryId else null)).subscribe(object : BaseSubscriber<List<HomeFindProduct>>() {
            override fun onNext(t: List<HomeFindProduct>) {
                onRequestSuccess(t)
            }

            override fun onError(e: Throwable) {
                onReqeustFail()
            }
        })
    }

    /**
     * Needs the fragment's view to exist, because view!! throws otherwise. Clearing the adapter
     * before refresh stops the old category's products from showing while the new page loads.
     */
    fun changeCategoryId(categoryId: Int) {
        this.categoryId = categoryId
        view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        mAdapter.setNewData(null)
        refresh()
    }

    override fun getAdapter(): BaseQuickAdapter<HomeFindProduct, BaseViewHolder> {
        return CategoryProductAdapter()
    }

    override fun loadMore() {
        initData()
    }
}
