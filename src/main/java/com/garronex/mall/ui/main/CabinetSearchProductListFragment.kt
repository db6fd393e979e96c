/*
 * Lists the current cabinet's products that match a search term in a two-column grid, with
 * load-more but no pull-to-refresh. Each page request sends the term from the fragment arguments
 * and the cabinet id from LxmcUtils. Every product gets its cart quantity from CartHelper before
 * the base class receives it. A cart-change event recomputes those quantities, and
 * changeSearchText swaps the term and reloads from scratch.
 */
package com.garronex.mall.ui.main

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.cart.CartHelper
import com.garronex.mall.ui.main.cabinet.model.CabinetProductModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.SpaceItemNoMarginDecoration

/**
 * @describe 柜子搜索列表
 */
class CabinetSearchProductListFragment(searchName: String = "") : BaseRecyclerFragment<CabinetProductModel>() {
    // kept in the arguments, which the system gives back to the fragment it recreates
    init { arguments = Bundle().apply { putString("searchName", searchName) } }
    /**
     * The setter writes back into the same Bundle, so later requests and any recreated fragment
     * see the new term.
     */
    var searchName: String
        get() = requireArguments().getString("searchName", "")
        set(value) = requireArguments().putString("searchName", value)

    override fun initView() {
        super.initView()
        // The decoration's 2 matches the two columns set in getLayoutManager; the spacing is 5f
        // passed through DeviceUtil.dip2px.
        view!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpaceItemNoMarginDecoration(DeviceUtil.dip2px(context!!, 5f), 2))
    }

    override fun initEvent() {
        // Bound to this fragment as lifecycle owner; the posted string itself is ignored.
        LiveEventBus.get().with("event_cart_changed", String::class.java).observe(this, Observer<String> { t ->
            for (productModel in mAdapter.data) {
                productModel.showCartNum = CartHelper.getProductQuantityInCart(productModel.id, productModel.cabinetId)
            }
            // A full redraw is needed because any loaded item's count may have changed.
            mAdapter.notifyDataSetChanged()
        })
    }

    override fun initData() {
        // The page index is read from the base class's mCurrentPageNum at call time.
        addRequest(RetrofitManager.service.cabinetSearchProduct(searchName, LxmcUtils.getCabinet().id.toLong(), mCurrentPageNum))
                .subscribe(object : BaseSubscriber<List<CabinetProductModel>>() {
                    override fun onNext(cabinetProductModels: List<CabinetProductModel>) {
                        // Counts are filled before onRequestSuccess so the rows show cart
                        // quantities on first draw.
                        for (productModel in cabinetProductModels) {
                            productModel.showCartNum = CartHelper.getProductQuantityInCart(productModel.id, productModel.cabinetId)
                        }
                        onRequestSuccess(cabinetProductModels)
                    }

                    override fun onError(e: Throwable) {
                        // Any request failure goes to the base class; the loaded items stay as
                        // they are.
                        onReqeustFail()
                    }

                })
    }

    /**
     * Reuses the same request, so paging relies entirely on mCurrentPageNum.
     */
    override fun loadMore() {
        initData()
    }

    override fun isEnableRefresh(): Boolean {
        return false
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 2)
    }

    override fun getAdapter(): BaseQuickAdapter<CabinetProductModel, BaseViewHolder> {
        return SearchCabinetProductAdapter()
    }

    fun changeSearchText(search: String) {
        this.searchName = search
        // The term is stored first so the refresh request uses it, and the old results are cleared
        // before the new ones arrive.
        mAdapter.setNewData(null)
        refresh()
    }
}
