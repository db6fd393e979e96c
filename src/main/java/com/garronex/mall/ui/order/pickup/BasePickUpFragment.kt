/*
 * Shows a list of pick-up orders that can be refreshed but has no load-more. initData requests
 * them from RetrofitManager.service.pickUpOrder, filtered by the status and orderType arrays, and
 * passes the result to onRequestSuccess or the failure to onReqeustFail. PickUpAdapter draws the
 * rows.
 */
package com.garronex.mall.ui.order.pickup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.GsonBuilder
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.order.model.NewOrderModel
import io.reactivex.functions.Consumer
import java.net.URLEncoder

class BasePickUpFragment : BaseRecyclerFragment<NewOrderModel>() {

    var orderType = arrayOf(0,1,3)
    var status = arrayOf(1,2,7)

    override fun initData() {
        // Each array goes to Gson as a JSON array and is then URL-encoded, so status [1,2,7]
        // becomes "[1,2,7]" and then "%5B1%2C2%2C7%5D" in the request.
        val statusJson = GsonBuilder().serializeNulls().create().toJson(status)
        val statusParam = URLEncoder.encode(statusJson, "utf-8")

        val orderTypeJson = GsonBuilder().serializeNulls().create().toJson(orderType)
        val orderTypeParam = URLEncoder.encode(orderTypeJson, "utf-8")

        addRequest(RetrofitManager.service.pickUpOrder(statusParam,orderTypeParam)
        ).subscribe(Consumer { list -> onRequestSuccess(list) },
            Consumer { onReqeustFail() })
    }

    override fun getAdapter(): BaseQuickAdapter<NewOrderModel, BaseViewHolder> {
        return PickUpAdapter()
    }

    override fun isEnableLoadMore(): Boolean {
        return false
    }

    override fun isEnableRefresh(): Boolean {
        return true
    }

}
