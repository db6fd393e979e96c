package com.garronex.mall.ui.category

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Category
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.utils.BaseSubscriber

/**
 * mCategoryId is the category to preselect; callbacks are optional, and a null listener just means
 * selection is not propagated (as in a list the system recreates: the listener is not kept).
 */
class CategoryListFragment(var categoryChangedCallbacks: CategoryChangedListener? = null, mCategoryId: Int = -1) : BaseRecyclerFragment<Category>() {
    // kept in the arguments, which the system gives back to the fragment it recreates
    init { arguments = Bundle().apply { putInt("mCategoryId", mCategoryId) } }
    val mCategoryId get() = requireArguments().getInt("mCategoryId")

    interface CategoryChangedListener {
        fun onCategoryChangedListener(categoryId: Int)
    }

    override fun initView() {
        super.initView()
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_view) {
                // Clear every other entry so exactly one category stays selected.
                adapter.data.forEachIndexed { index, category ->
                    (category as Category).isSelect = index == position
                }
                (adapter.getItem(position) as? Category)?.apply {
                    // A null id is reported as -1, which the product list reads as "all products".
                    categoryChangedCallbacks?.onCategoryChangedListener(this.id?.toInt() ?: -1)
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun initData() {
        addRequest(RetrofitManager
                .service
                .getCategories())
                .subscribe(object : BaseSubscriber<List<Category>>() {
                    override fun onNext(t: List<Category>) {
                        // Tracks whether the requested id was found in the response.
                        var requestedFound = false
                        t.forEach {
                            if (it.id == mCategoryId.toLong()) {
                                it.isSelect = true
                                requestedFound = true
                            } else {
                                it.isSelect = false
                            }
                        }
                        // Not found (e.g. -1): select the first entry and tell the listener so
                        // products match the highlight. An empty list selects nothing.
                        if (!requestedFound && t.isNotEmpty()) {
                            t[0].isSelect = true
                            categoryChangedCallbacks?.onCategoryChangedListener(t[0].id?.toInt() ?: -1)
                        }
                        onRequestSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                        onReqeustFail()
                    }
                })
    }

    override fun getAdapter(): BaseQuickAdapter<Category, BaseViewHolder> = CategoryAdapter()
}
