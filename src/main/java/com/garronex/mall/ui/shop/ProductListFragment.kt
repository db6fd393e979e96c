/*
 * Shows products matching a search text in a two-column grid, requesting one page at a time and
 * passing each result or failure to the base fragment. changeSearchText stores the new text,
 * empties the list and calls refresh. Later requests then read the stored text. Pull-to-refresh is
 * off and load-more is on.
 */
package com.garronex.mall.ui.shop

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.view.SpaceItemNoMarginDecoration

class ProductListFragment(searchName : String = ""): BaseRecyclerFragment<HomeFindProduct>() {
    // kept in the arguments, which the system gives back to the fragment it recreates
    init { arguments = Bundle().apply { putString("searchName", searchName) } }
    /**
     * Both the getter and the setter use the arguments bundle directly, so the text is never kept
     * in a field.
     */
    var searchName: String
        get() = requireArguments().getString("searchName", "")
        set(value) = requireArguments().putString("searchName", value)

    override fun initView() {
        super.initView()
     val mRecyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Spacing of 5dp for a span count of 2, matching the two columns from getLayoutManager.
        val   mGridDecoration = SpaceItemNoMarginDecoration(DeviceUtil.dip2px(context!!, 5f), 2)

        mRecyclerView.addItemDecoration(mGridDecoration)
    }

    override fun initData() {
        // Each request sends the current searchName and the page number held in mCurrentPageNum.
        addRequest(RetrofitManager.service.searchProduct(searchName,mCurrentPageNum)).subscribe(object :BaseSubscriber<List<HomeFindProduct>>(){
            override fun onNext(t: List<HomeFindProduct>) {
                onRequestSuccess(t)
            }
            override fun onError(e: Throwable) {
                onReqeustFail()
            }
        })
    }

    override fun loadMore() {
      // Load-more asks with the same text and whatever page mCurrentPageNum then holds.
      initData()
    }

    override fun getAdapter(): BaseQuickAdapter<HomeFindProduct, BaseViewHolder> {
        return SearchProductAdapter()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context,2)
    }

    fun changeSearchText(search: String){
        this.searchName = search
        // Emptying the adapter first keeps results for the old text off screen while the new
        // search loads.
        mAdapter.setNewData(null)
        refresh()
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }

    override fun isEnableRefresh(): Boolean {
   return false
    }
}
