/*
 * Binds each order in a list to one row of item_order_list, picking labels, visible buttons and
 * click actions from the order's fields. convert first fills the goods summary, then splits on
 * whether the order has a cabinet: cabinet orders branch on status alone and return early, while
 * other orders branch on returnStatus and, only when that is 0, on status. Rows are recycled, so
 * each path first hides or resets the views it may change and then shows only what the chosen
 * state needs. Button clicks go to an OrderListStatusCallback held by the adapter, and a tap on
 * the row itself opens the order detail screen through ARouter.
 */
package com.garronex.mall.ui.order.adapter

import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.order.model.NewOrderModel
import com.garronex.mall.utils.DateUtils
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcUtils

/**
 * Row adapter for NewOrderModel items. The callback is nullable and can be replaced at any time.
 * Every button click goes through a safe call, so a click with no callback set does nothing.
 */
class OrderListAdapter(var callback: OrderListStatusCallback?) :
    BaseQuickAdapter<NewOrderModel, BaseViewHolder>(R.layout.item_order_list) {

    /**
     * Called by BaseQuickAdapter each time a row is bound or rebound. All views are set through
     * helper's setGone and setText. In this library setGone(id, true) shows a view and setGone(id,
     * false) hides it (GONE).
     */
    override fun convert(helper: BaseViewHolder?, item: NewOrderModel?) {
        // A null item returns before any view is touched, so the row keeps whatever an earlier
        // binding put there.
        if (item == null) return
        //查看订单详情
        helper?.itemView?.setOnClickListener {
            // Every row, in every state, opens the detail screen on tap and passes the order id
            // under key_order_id. This is separate from the orderDetail callback that some refund
            // states attach to the button.
            ARouter.getInstance().build("/app/order_detail").withLong("key_order_id", item.id)
                .navigation()
        }

        // Only the first entry of items supplies the picture and name. With an empty list these
        // views are left as they are.
        if (item.items.isNotEmpty()) {
            //商品信息
            ImageUtil.displayImage(
                helper?.getView(R.id.iv_goods),
                item.items[0].productPic,
                R.mipmap.icon_lxmc_default
            )
            helper?.setText(R.id.tv_goods_name, item.items[0].productName)
            // The price shown is payAmount for the whole order, not the price of the first item.
            // It is turned into a string and passed through LxmcUtils.formatYuanThousands, with ¥
            // added in front.
            helper?.setText(
                R.id.tv_goods_price, "¥" + LxmcUtils.formatYuanThousands(
                    item.payAmount.toString(), true
                )
            )
            // The pre-product tag shows only when the first item's takeInCabinet equals 1. Any
            // other value hides it.
            helper?.setGone(R.id.tv_pre_product, item.items[0].takeInCabinet == 1)
        }
        //订单状态
        var status = ""
        // A non-null cabinet sends the order down the self-service path, which uses status alone
        // and ignores returnStatus.
        if (item.cabinet != null) {
            //自助货柜
            helper?.setGone(R.id.iv_cabinet, true)
            // Shows the payment time, or the creation time when paymentTime is null or empty. The
            // numbered statuses below overwrite this with createTime, so only the pickup branch
            // keeps it.
            helper?.setText(
                R.id.tv_order_time,
                "订单时间：${if (TextUtils.isEmpty(item.paymentTime)) item.createTime else item.paymentTime}"
            )
            // Resets every optional view before the status switch. A recycled row may still hold
            // the note, buttons or status from another order, and each branch below turns back on
            // only what it uses.
            helper?.setGone(R.id.tv_note, false)
            helper?.setText(R.id.tv_note, "")
            helper?.setGone(R.id.note_view, false)
            helper?.setGone(R.id.tv_left_note, false)
            helper?.setText(R.id.tv_left_note, "")
            helper?.setGone(R.id.tv_right_note, false)
            helper?.setGone(R.id.ll_button, false)
            helper?.setGone(R.id.btn_confirm, false)
            helper?.setGone(R.id.btn_cancel, false)
            helper?.setGone(R.id.tv_status, false)
            helper?.setGone(R.id.ll_button, false)
            // Only 0, 3, 4, 6 and 8 have their own branch. Any other value, such as 1, 2, 5 or 7,
            // falls to the pickup branch at the end.
            when (item.status) {
                // Unpaid cabinet order: this is the only cabinet state that shows both buttons,
                // cancel on the left and pay on the right.
                0 -> {
                    status = "待支付"
                    helper?.setGone(R.id.tv_status, true)
                    helper?.setText(R.id.tv_status, status)
                    helper?.setText(R.id.tv_order_time, "订单时间：${item.createTime}")
                    helper?.setGone(R.id.ll_button, true)
                    helper?.setGone(R.id.btn_cancel, true)
                    helper?.setGone(R.id.btn_confirm, true)
                    helper?.setText(R.id.btn_cancel, "取消订单")
                    helper?.setText(R.id.btn_confirm, "立即付款")
                    // The colour and background are set again in each cabinet branch because
                    // branches 4 and 8 turn this same button red and remove its background.
                    helper?.setTextColor(
                        R.id.btn_cancel,
                        ContextCompat.getColor(mContext, R.color.color_050505)
                    )
                    helper?.getView<TextView>(R.id.btn_cancel)
                        ?.setBackground(
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable.bg_corners15_stoke_d2d2d2
                            )
                        )
                    helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                        callback?.cancelOrder(item)
                    }
                    helper?.getView<TextView>(R.id.btn_confirm)?.setOnClickListener {
                        callback?.payOrder(item)
                    }
                }
                // Completed cabinet order: the single button deletes the order through the
                // callback.
                3 -> {
                    status = "已完成"
                    helper?.setGone(R.id.tv_status, true)
                    helper?.setText(R.id.tv_status, status)
                    helper?.setText(R.id.tv_order_time, "订单时间：${item.createTime}")
                    helper?.setGone(R.id.ll_button, true)
                    helper?.setGone(R.id.btn_cancel, true)
                    helper?.setText(R.id.btn_cancel, "删除订单")
                    helper?.setTextColor(
                        R.id.btn_cancel,
                        ContextCompat.getColor(mContext, R.color.color_050505)
                    )
                    helper?.getView<TextView>(R.id.btn_cancel)
                        ?.setBackground(
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable.bg_corners15_stoke_d2d2d2
                            )
                        )
                    helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                        callback?.deleteOrder(item)
                    }
                }
                // Expired cabinet order: the cancel button is reused as a red notice rather than
                // an action.
                4 -> {
                    status = "已失效"
                    helper?.setGone(R.id.tv_status, true)
                    helper?.setText(R.id.tv_status, status)
                    helper?.setText(R.id.tv_order_time, "订单时间：${item.createTime}")
                    helper?.setGone(R.id.ll_button, true)
                    helper?.setGone(R.id.btn_cancel, true)
                    helper?.setText(R.id.btn_cancel, "订单取货超时，已捐赠给慈善机构")
                    helper?.setTextColor(
                        R.id.btn_cancel,
                        ContextCompat.getColor(mContext, R.color.color_e23a47)
                    )
                    // Clearing the background makes the button read as a plain red notice. Other
                    // branches set the rounded-stroke drawable again, so a recycled row does not
                    // keep this empty background. The listener is cleared, so a listener left from
                    // an earlier binding of this row does not stay on the notice.
                    helper?.getView<TextView>(R.id.btn_cancel)?.setBackground(null)
                    helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener(null)
                }
                // Same layout and delete action as branch 3, with the same completed label.
                6 -> {
                    status = "已完成"
                    helper?.setGone(R.id.tv_status, true)
                    helper?.setText(R.id.tv_status, status)
                    helper?.setText(R.id.tv_order_time, "订单时间：${item.createTime}")
                    helper?.setGone(R.id.ll_button, true)
                    helper?.setGone(R.id.btn_cancel, true)
                    helper?.setText(R.id.btn_cancel, "删除订单")
                    helper?.setTextColor(
                        R.id.btn_cancel,
                        ContextCompat.getColor(mContext, R.color.color_050505)
                    )
                    helper?.getView<TextView>(R.id.btn_cancel)
                        ?.setBackground(
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable.bg_corners15_stoke_d2d2d2
                            )
                        )
                    helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                        callback?.deleteOrder(item)
                    }
                }
                // Same as branch 4. Both the background and the listener are cleared, for the
                // reasons noted there.
                8 -> {
                    status = "已失效"
                    helper?.setGone(R.id.tv_status, true)
                    helper?.setText(R.id.tv_status, status)
                    helper?.setText(R.id.tv_order_time, "订单时间：${item.createTime}")
                    helper?.setGone(R.id.ll_button, true)
                    helper?.setGone(R.id.btn_cancel, true)
                    helper?.setText(R.id.btn_cancel, "订单取货超时，已捐赠给慈善机构")
                    helper?.setTextColor(
                        R.id.btn_cancel,
                        ContextCompat.getColor(mContext, R.color.color_e23a47)
                    )
                    // The empty background is undone by the next binding of this row. Both the
                    // other cabinet branches and the non-cabinet reset set the drawable again.
                    helper?.getView<TextView>(R.id.btn_cancel)?.setBackground(null)
                    helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener(null)
                }
                else -> {
                    //扫码取货
                    if (item.paymentTime == null) {
                        // Only a null paymentTime falls back to createTime here. An empty string
                        // is passed to DateUtils.strDateAddDay as it is, unlike the empty check
                        // used for the order time above.
                        helper?.setText(
                            R.id.tv_note,
                            "请于${DateUtils.strDateAddDay(item.createTime, 2)}前取货"
                        )
                    } else {
                        helper?.setText(
                            R.id.tv_note,
                            "请于${DateUtils.strDateAddDay(item.paymentTime, 2)}前取货"
                        )
                    }
                    helper?.setGone(R.id.tv_note, true)
                    helper?.setGone(R.id.note_view, true)
                    helper?.setGone(R.id.tv_left_note, true)
                    // The pickup code comes straight from takeNo. If it is null, the text ends in
                    // the word null.
                    helper?.setText(R.id.tv_left_note, "提货码：${item.takeNo}")
                    helper?.setGone(R.id.ll_button, true)
                    helper?.setGone(R.id.btn_cancel, true)
                    helper?.setText(R.id.btn_cancel, "扫码取货")
                    helper?.setTextColor(
                        R.id.btn_cancel,
                        ContextCompat.getColor(mContext, R.color.color_050505)
                    )
                    helper?.getView<TextView>(R.id.btn_cancel)
                        ?.setBackground(
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable.bg_corners15_stoke_d2d2d2
                            )
                        )
                    // The scan button passes the order to scanPickUp. Starting the scan is left to
                    // the callback owner.
                    helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                        callback?.scanPickUp(item)
                    }
                }

            }
            // Returning here keeps the non-cabinet logic below from overwriting the cabinet
            // layout.
            return
        }
        //非自助货柜
        helper?.setGone(R.id.iv_cabinet, false)
        helper?.setGone(R.id.tv_note, false)
        helper?.setGone(R.id.note_view, false)
        helper?.setGone(R.id.tv_left_note, false)
        helper?.setGone(R.id.tv_right_note, false)
        helper?.setGone(R.id.ll_button, false)
        helper?.setGone(R.id.btn_confirm, false)
        helper?.setGone(R.id.btn_cancel, false)
        helper?.setGone(R.id.tv_status, true)
        helper?.setText(R.id.tv_order_time, "订单时间：${item.createTime}")
        //字体颜色
        helper?.setTextColor(
            R.id.btn_cancel,
            ContextCompat.getColor(mContext, R.color.color_050505)
        )
        helper?.getView<TextView>(R.id.btn_cancel)
            ?.setBackground(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.bg_corners15_stoke_d2d2d2
                )
            )
        // The when expression returns the status label and sets up the buttons as a side effect.
        // Any non-zero returnStatus wins over status. For example, returnStatus 3 with status 2
        // shows the return-goods label and a single button wired to returnRefund, and no logistics
        // or confirm buttons.
        status = when (item.returnStatus) {
            0 -> {
                // Plain order flow, used only when no refund is in progress.
                when (item.status) {
                    0 -> {
                        //未付款
                        helper?.setGone(R.id.ll_button, true)
                        helper?.setGone(R.id.btn_cancel, true)
                        helper?.setGone(R.id.btn_confirm, true)
                        // This text is set again with the same value at the end, where every
                        // branch's label is written.
                        helper?.setText(R.id.tv_status, "待支付")
                        helper?.setText(R.id.btn_cancel, "取消订单")
                        helper?.setText(R.id.btn_confirm, "立即付款")
                        helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                            callback?.cancelOrder(item)
                        }
                        helper?.getView<TextView>(R.id.btn_confirm)?.setOnClickListener {
                            callback?.payOrder(item)
                        }
                        "待支付"
                    }
                    // Awaiting shipment: no buttons, only the right-side note and the label.
                    1 -> {
                        //待发货
                        helper?.setGone(R.id.tv_right_note, true)
                        helper?.setText(R.id.tv_right_note, "等待商家发货...")
                        "备货中"
                    }
                    // Shipped: the left button opens logistics and the right button confirms
                    // receipt. This is the only non-cabinet state besides unpaid that shows both
                    // buttons.
                    2 -> {
                        //待收货
                        helper?.setGone(R.id.ll_button, true)
                        helper?.setGone(R.id.btn_cancel, true)
                        helper?.setGone(R.id.btn_confirm, true)
                        helper?.setText(R.id.btn_cancel, "查看物流")
                        helper?.setText(R.id.btn_confirm, "确认收货")
                        helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                            callback?.logistics(item)
                        }
                        helper?.getView<TextView>(R.id.btn_confirm)?.setOnClickListener {
                            callback?.confirmReceipt(item)
                        }
                        "已发货"
                    }
                    3 -> {
                        //已完成
                        helper?.setGone(R.id.ll_button, true)
                        helper?.setGone(R.id.btn_cancel, true)
                        helper?.setText(R.id.btn_cancel, "删除订单")
                        helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                            callback?.deleteOrder(item)
                        }
                        "已完成"
                    }
                    // Statuses 4 through 8 each show one delete button and differ only in their
                    // label. Status 7 also offers delete while it is labelled as refunding.
                    4 -> {
                        helper?.setGone(R.id.ll_button, true)
                        helper?.setGone(R.id.btn_cancel, true)
                        helper?.setText(R.id.btn_cancel, "删除订单")
                        helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                            callback?.deleteOrder(item)
                        }
                        "已失效"
                    }
                    5 -> {
                        helper?.setGone(R.id.ll_button, true)
                        helper?.setGone(R.id.btn_cancel, true)
                        helper?.setText(R.id.btn_cancel, "删除订单")
                        helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                            callback?.deleteOrder(item)
                        }
                        "已退款"
                    }
                    6 -> {
                        helper?.setGone(R.id.ll_button, true)
                        helper?.setGone(R.id.btn_cancel, true)
                        helper?.setText(R.id.btn_cancel, "删除订单")
                        helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                            callback?.deleteOrder(item)
                        }
                        "已完成"
                    }

                    7 -> {
                        //退款中
                        helper?.setGone(R.id.ll_button, true)
                        helper?.setGone(R.id.btn_cancel, true)
                        helper?.setText(R.id.btn_cancel, "删除订单")
                        helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                            callback?.deleteOrder(item)
                        }
                        "退款中"
                    }
                    8 -> {
                        //已失效
                        helper?.setGone(R.id.ll_button, true)
                        helper?.setGone(R.id.btn_cancel, true)
                        helper?.setText(R.id.btn_cancel, "删除订单")
                        helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                            callback?.deleteOrder(item)
                        }
                        "已失效"
                    }
                    else -> ""
                }

            }
            // Refund requested: the button withdraws the request through cancelRefund.
            1 -> {
                //已申请退款
                helper?.setGone(R.id.ll_button, true)
                helper?.setGone(R.id.btn_cancel, true)
                helper?.setText(R.id.btn_cancel, "取消退款")
                helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                    callback?.cancelRefund(item)
                }
                "已申请退款，等待商家确认"
            }
            // Refund refused: the button offers the same cancelRefund action as a pending request.
            2 -> {
                //商家拒绝退款
                helper?.setGone(R.id.ll_button, true)
                helper?.setGone(R.id.btn_cancel, true)
                helper?.setText(R.id.btn_cancel, "取消退款")
                helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                    callback?.cancelRefund(item)
                }
                "商家拒绝退款"
            }
            // Refund approved with return: the button asks the user to send the goods back through
            // returnRefund.
            3 -> {
                //商家同意退款，退货
                helper?.setGone(R.id.ll_button, true)
                helper?.setGone(R.id.btn_cancel, true)
                helper?.setText(R.id.btn_cancel, "回寄商品")
                helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                    callback?.returnRefund(item)
                }
                "商家同意退款，请尽快将商品回寄"
            }
            // Goods sent back: the button goes through the orderDetail callback, not the ARouter
            // route used for the row tap.
            4 -> {
                //商品已寄回
                helper?.setGone(R.id.ll_button, true)
                helper?.setGone(R.id.btn_cancel, true)
                helper?.setText(R.id.btn_cancel, "查看详情")
                helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                    callback?.orderDetail(item)
                }
                "商品已寄回，等待商家退款"
            }
            // Refunded: same delete action as completed orders.
            5 -> {
                //商家已退款
                helper?.setGone(R.id.ll_button, true)
                helper?.setGone(R.id.btn_cancel, true)
                helper?.setText(R.id.btn_cancel, "删除订单")
                helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                    callback?.deleteOrder(item)
                }
                "已退款"
            }
            // Merchant received the goods and the refund is in progress: the button again goes
            // through orderDetail.
            6 -> {
                //商家收到货，正在退款
                helper?.setGone(R.id.ll_button, true)
                helper?.setGone(R.id.btn_cancel, true)
                helper?.setText(R.id.btn_cancel, "查看详情")
                helper?.getView<TextView>(R.id.btn_cancel)?.setOnClickListener {
                    callback?.orderDetail(item)
                }
                "商家收到货，正在退款"
            }
            else -> ""
        }
        // Writes the label chosen above. An empty string leaves the visible status view blank.
        helper?.setText(R.id.tv_status, status)
    }


    /**
     * Actions the adapter sends out from row buttons. Each method receives the order bound to that
     * row at bind time. Which method a button calls depends on the cabinet, status and
     * returnStatus branches in convert, and every method is declared without a default body.
     */
    interface OrderListStatusCallback {
        fun orderDetail(item: NewOrderModel)
        fun logistics(item: NewOrderModel)
        fun cancelRefund(item: NewOrderModel)
        fun confirmReceipt(item: NewOrderModel)
        fun returnRefund(item: NewOrderModel)
        fun cancelOrder(item: NewOrderModel)
        fun payOrder(item: NewOrderModel)
        fun deleteOrder(item: NewOrderModel)
        fun scanPickUp(item: NewOrderModel)

    }
}
