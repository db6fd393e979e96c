/*
 * Lets the user send an order's goods back by entering an express tracking number and submitting
 * it for a refund. initIntent reads the order id and the order's items from the launching intent,
 * then initView lists those items and wires the submit button. A tap checks for a tracking number
 * before retrunRefund sends the request. On success the screen broadcasts "event_refund_success"
 * through LiveEventBus and finishes; on failure it stays open and shows a message.
 */
package com.garronex.mall.ui.order

import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.exam.combustion.api.ErrorStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.order.adapter.OrderGoodsAdapter
import com.garronex.mall.ui.order.model.OrderListItem
import com.garronex.mall.utils.showToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_refund_return_goods.*

import java.util.ArrayList

@Route(path = "/app/refund_return")
class RefundReturnGoodsActivity : BaseLxmcActivity() {

    var orderId: Long = -1L
    var list = arrayListOf<OrderListItem>()

    override fun initIntent(): Boolean {
        // -1L is the "no order" sentinel: a missing intent or a missing extra both end up as -1,
        // which the check below rejects by returning false.
        orderId = intent?.getLongExtra("key_order_id", -1L) ?: -1L
        // A missing or wrongly typed extra falls back to an empty list, so the screen shows no
        // goods rather than failing; only the order id is validated.
        list = intent?.getSerializableExtra("key_order_item") as? ArrayList<OrderListItem> ?: arrayListOf()
        if (orderId == -1L) {
            showToast("参数错误")
            return false
        }
        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_refund_return_goods

    override fun initView() {
        initTitleBar(titleBar, "回寄商品")

        val adapter = OrderGoodsAdapter(this, R.layout.item_order_goods)
        xl_content.setAdapter(adapter)
        adapter.data = list
        adapter.notifyDataSetChanged()

        tv_submit.setOnClickListener {
            // Only emptiness is checked, so a number made only of spaces still passes and is
            // submitted.
            if (TextUtils.isEmpty(et_express_no.text.toString())) {
                showToast("请输入快递单号")
            } else {
                retrunRefund()
            }
        }
    }

    fun retrunRefund() {
        // The request body carries just two string fields, the order id and the tracking number as
        // typed.
        val parmas = hashMapOf<String, String>()
        parmas["orderId"] = orderId.toString()
        parmas["expressNo"] = et_express_no.text.toString()
        // The call runs on the IO scheduler and delivers its result on the main thread, so the
        // dialog, toasts and finish() all run on the UI thread.
        RetrofitManager.service
                .returnRefund(parmas)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe{
                    showDialogLoading()
                }
                .subscribe({
                    hideDialogLoading()
                    // A reply with a code other than SUCCESS keeps the screen open and shows its message.
                    if (it.code == ErrorStatus.SUCCESS) {
                        showToast("成功")
                        // Any screen observing this key can react to the completed return, for
                        // example by reloading its order list.
                        LiveEventBus.get().with("event_refund_success").post("event_refund_success")
                        finish()
                    } else {
                        showToast(it.message ?: "出错了，请重试～")
                    }
                }, {
                    // The loading dialog is hidden on both the success and error paths, so it
                    // never stays up after the request ends.
                    hideDialogLoading()
                    showToast(it.message ?: "出错了，请重试～")
                })
    }

    override fun initData() {
    }
}
