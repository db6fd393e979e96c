/*
 * Shows a cabinet's products in a two-column paged grid, optionally filtered by category, on top
 * of BaseRecyclerFragment. initData and loadMore both call getProductList, which fetches the page
 * held in mCurrentPageNum and reports back through onRequestSuccess or onReqeustFail. A
 * cart-change event rebinds every row, and tapping a row opens the product detail screen.
 */
package com.garronex.mall.ui.main.cabinet

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.exam.combustion.api.ErrorStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.main.cabinet.model.CabinetProductModel
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.itemdecoration.CabinetProductItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CabinetProductListFragment : BaseRecyclerFragment<CabinetProductModel> {

    /**
     * Null requests products of the cabinet without a category filter. Kept in the arguments,
     * which the system gives back to the fragment it recreates.
     */
    private val cabinetCategoryId: Int?
        get() = requireArguments().getSerializable("cabinetCategoryId") as Int?

    override fun getAdapter(): BaseQuickAdapter<CabinetProductModel, BaseViewHolder> {
        return CabinetProductAdapter()
    }

    /**
     * JvmOverloads also generates the no-argument constructor that the system uses to recreate the
     * fragment; the category then comes back from the arguments.
     */
    @JvmOverloads
    constructor(cabinetCategoryId: Int? = null) : super() {
        arguments = Bundle().apply { putSerializable("cabinetCategoryId", cabinetCategoryId) }
    }


    override fun initEvent() {
        // Observing with the fragment as lifecycle owner ties delivery to its lifecycle. Any cart
        // change rebinds all rows, so convert runs again for each one.
        LiveEventBus.get().with("event_cart_changed", String::class.java).observe(this) {
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Throws when the fragment is not attached to a context.
        return GridLayoutManager(context ?: throw NullPointerException(), 2)
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(CabinetProductItemDecoration())
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val cabinetProductModel = adapter.getItem(position) as CabinetProductModel
            // Opens the detail page with the product's id and skuId, and with key_is_cabinet set
            // to true.
            ARouter.getInstance().build("/app/product_detail")
                .withLong("id", cabinetProductModel.id)
                .withLong("skuId", cabinetProductModel.skuId)
                .withBoolean("key_is_cabinet", true)
                .navigation()
        }
    }

    override fun initData() {
        getProductList()
    }

    private fun getProductList() {
        // A null category is passed through as null, so the request carries no category filter.
        RetrofitManager.service.getProductByCabinetCategory(cabinetId = LxmcUtils.getCabinet().id.toLong(), categoryId = cabinetCategoryId?.toLong(), pageNum = mCurrentPageNum)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe({
                // A success code with null data counts as a failure; the empty-list fallback only
                // satisfies the type.
                if (it.code == ErrorStatus.SUCCESS && it.data != null) {
                    onRequestSuccess(it.data ?: ArrayList<CabinetProductModel>())
                } else {
                    onReqeustFail()
                }
            }, {
                // Errors from the request stream take the same failure path.
                onReqeustFail()
            })
    }

    override fun loadMore() {
        getProductList()
    }

    fun setEnableRefresh(enable: Boolean) {
        // requireView throws if this is called before the view is created or after it is
        // destroyed.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout)?.setEnableRefresh(enable)
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }
}
