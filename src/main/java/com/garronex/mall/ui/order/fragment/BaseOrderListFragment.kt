/*
 * Shows a paged, refreshable list of the member's orders, filtered by status codes that each
 * subclass supplies, and carries out the per-order actions that the list adapter calls back into.
 * initData turns the status array into URL-encoded JSON and requests the current page; loadMore
 * reuses it, and a refresh also broadcasts an order-refresh event. Actions that change an order
 * ask for confirmation, send the request and refresh the list on success. The other actions open
 * screens through ARouter with order fields as extras. Payment, refund and order-change events
 * posted elsewhere also trigger a refresh.
 */
package com.garronex.mall.ui.order.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.TextUtils
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.GsonBuilder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.dialog.CommonDialog
import com.garronex.mall.ui.order.adapter.OrderListAdapter
import com.garronex.mall.ui.order.model.NewOrderModel
import com.garronex.mall.ui.order.view.OrderConfirmItemDecoration
import com.garronex.mall.ui.pay.BusinessType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.net.URLEncoder

abstract class BaseOrderListFragment : BaseRecyclerFragment<NewOrderModel>(),
    OrderListAdapter.OrderListStatusCallback {
    /**
     * Each subclass returns the codes its tab lists; they go out as a JSON array, e.g. arrayOf(0)
     * becomes [0].
     */
    abstract fun getOrderStatus(): Array<Int>?

    override fun initView() {
        super.initView()
        // The order item decoration is added after the base view setup, on the recycler view found
        // in this fragment's layout.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            this.addItemDecoration(OrderConfirmItemDecoration())
        }
    }

    /**
     * The Disposable returned by subscribe is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    override fun initData() {
        val gson = GsonBuilder().serializeNulls().create()
        // Encoding makes brackets and commas safe in the request, e.g. [1,2,7] becomes
        // %5B1%2C2%2C7%5D.
        val status = URLEncoder.encode(gson.toJson(getOrderStatus()), "utf-8")
        addRequest(
            RetrofitManager.service.orderMember(
                status,
                mCurrentPageNum
            )
        )
            .subscribe({
                onRequestSuccess(it)
                // The refresh event is posted only when the base class is in refresh mode, so
                // loading a further page does not notify listeners again.
                if (isRefresh) {
                    LiveEventBus.get()
                        .with("event_erfresh_order")
                        .post("event_erfresh_order")
                }
            }, {
                onReqeustFail()
            })
    }

    /**
     * Each observer is bound to this fragment's lifecycle, so refreshes stop once it is destroyed;
     * all three events lead to the same full reload.
     */
    override fun initEvent() {
        LiveEventBus.get()
            .with("event_pay_success")
            .observe(this, Observer {
                refresh()
            })
        LiveEventBus.get()
            .with("event_refund_success")
            .observe(this, Observer {
                refresh()
            })
        LiveEventBus.get()
            .with("event_order_changed")
            .observe(this, Observer {
                refresh()
            })
    }

    override fun isEnableRefresh(): Boolean = true

    override fun isEnableLoadMore(): Boolean = true

    /**
     * Paging relies on the base class's mCurrentPageNum, which this request reads.
     */
    override fun loadMore() {
        initData()
    }

    override fun getAdapter(): BaseQuickAdapter<NewOrderModel, BaseViewHolder> =
        OrderListAdapter(this)

    /**
     * The request runs only when the dialog's confirm listener fires. Success toasts and reloads
     * the list, while failure only toasts, leaving the list as it was.
     */
    override fun cancelOrder(item: NewOrderModel) {
        CommonDialog("\u786e\u8ba4\u53d6\u6d88\u8ba2\u5355\uff1f"
                , true
                , DialogInterface.OnClickListener { _, _ ->
            RetrofitManager.service.orderDelete(item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Toast.makeText(context, "\u6210\u529f", Toast.LENGTH_SHORT)
                        .show()
                    refresh()
                }, {
                    Toast.makeText(context, "\u5931\u8d25", Toast.LENGTH_SHORT)
                        .show()
                })
        })
            .show(fragmentManager!!, "")
    }

    /**
     * Payment gets the order serial number, not the numeric id, together with the amount to
     * charge.
     */
    override fun payOrder(item: NewOrderModel) {
        ARouter.getInstance()
            .build("/app/pay")
            .withSerializable("key_pay_business", BusinessType.ORDERPAY)
            .withString("key_order_id", item.orderSn)
            .withDouble("key_pay_amount", item.payAmount)
            .navigation()
    }

    /**
     * The receiver address is built by joining province, city and region only where each is
     * non-empty, with no separators, and then appending the detail address. For example, an empty
     * city yields province + region + detail.
     */
    override fun logistics(item: NewOrderModel) {
        var info = ""
        if (!TextUtils.isEmpty(item.receiverProvince)) {
            info += item.receiverProvince
        }
        if (!TextUtils.isEmpty(item.receiverCity)) {
            info += item.receiverCity
        }
        if (!TextUtils.isEmpty(item.receiverRegion)) {
            info += item.receiverRegion
        }
        info += item.receiverDetailAddress
        ARouter.getInstance()
            .build("/app/logistic")
            .withLong("key_order_id", item.id)
            .withString("key_receive_info", info)
            .navigation()
    }

    /**
     * Follows the same confirm, request, toast and refresh flow as cancelOrder, using the take
     * endpoint.
     */
    override fun confirmReceipt(item: NewOrderModel) {
        CommonDialog("\u662f\u5426\u786e\u8ba4\u6536\u8d27\uff1f"
                , true
                , DialogInterface.OnClickListener { _, _ ->
            RetrofitManager.service.orderTake(item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Toast.makeText(context, "\u6210\u529f", Toast.LENGTH_SHORT)
                        .show()
                    refresh()
                }, {
                    Toast.makeText(context, "\u5931\u8d25", Toast.LENGTH_SHORT)
                        .show()
                })
        })
            .show(fragmentManager!!, "")
    }

    /**
     * Confirms, then sends the return-cancel request for this order id; on success the list
     * reloads.
     */
    override fun cancelRefund(item: NewOrderModel) {
        CommonDialog(
            "\u786e\u5b9a\u53d6\u6d88\u9000\u6b3e\uff1f"
            , true
            , DialogInterface.OnClickListener { _, _ ->
                RetrofitManager.service.orderReturnCancel(item.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Toast.makeText(context, "\u6210\u529f", Toast.LENGTH_SHORT)
                            .show()
                        refresh()
                    }, {
                        Toast.makeText(context, "\u5931\u8d25", Toast.LENGTH_SHORT)
                            .show()
                    })
            }).show(fragmentManager!!, "")
    }

    /**
     * The pick-up screen receives only the order's take number.
     */
    override fun scanPickUp(item: NewOrderModel) {
        ARouter.getInstance()
            .build("/app/scan_pick_up")
            .withString("key_take_no", item.takeNoUuid)
            .navigation()
    }

    /**
     * Same confirm-then-request flow as the other dialogs, with its own success and failure
     * messages.
     */
    override fun deleteOrder(item: NewOrderModel) {
        CommonDialog("\u786e\u5b9a\u5220\u9664\u8ba2\u5355\uff1f"
                , true
                , DialogInterface.OnClickListener { _, _ ->
            RetrofitManager.service.orderDelete(item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Toast.makeText(context, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT)
                        .show()
                    refresh()
                }, {
                    Toast.makeText(context, "\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT)
                        .show()
                })
        })
            .show(fragmentManager!!, "")
    }

    /**
     * The items are cast to Serializable, so their runtime collection type must implement it or
     * the cast throws before navigation.
     */
    override fun returnRefund(item: NewOrderModel) {
        ARouter.getInstance()
            .build("/app/refund_return")
            .withLong("key_order_id", item.id)
            .withSerializable("key_order_item", item.items as Serializable)
            .navigation()
    }

    /**
     * Only the order id is passed, so the detail screen must load the rest itself.
     */
    override fun orderDetail(item: NewOrderModel) {
        ARouter.getInstance()
            .build("/app/order_detail")
            .withLong("key_order_id", item.id)
            .navigation()
    }

}
