/*
 * Shows one order, fetched by the id from the launching intent, and offers the actions its state
 * allows. initData stores the response in detailModel. updateUI then toggles the logistics,
 * contact and cabinet sections by orderType. updateData fills the text, caches the phone, address
 * and pickup id that the row click handlers read, and calls updateButton. updateButton chooses the
 * bottom buttons from orderType, status and returnStatus and wires them to methods that open
 * routed screens or confirm in a dialog and call the service. A receipt confirmation or a
 * refund-success event refetches the order and rebinds everything; a successful cancel or delete
 * closes the screen.
 */
package com.garronex.mall.ui.order

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.dialog.CommonDialog
import com.garronex.mall.ui.order.adapter.OrderGoodsAdapter
import com.garronex.mall.ui.order.model.OrderDetailModel
import com.garronex.mall.ui.order.model.OrderListItem
import com.garronex.mall.ui.pay.BusinessType
import com.garronex.mall.ui.pay.PayType
import com.garronex.mall.utils.DateUtils
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.utils.showToast
import com.garronex.mall.utils.span
import com.garronex.mall.view.LxmcToolbar
import com.garronex.mall.view.xlinearlayout.XLinearLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

/**
 * Reached through this router path. Callers pass the order id as a Long under key_order_id, the
 * same key the logistics route below receives.
 */
@Route(path = "/app/order_detail")
class OrderDetailActivity : BaseLxmcActivity() {

    /**
     * Backs the goods list in xl_content. It is created in initView and refilled with the order's
     * items on every successful load, so updateData needs initView to have run first.
     */
    lateinit var xlGoodsAdapter: OrderGoodsAdapter
    /**
     * -1 is both the initial value and the getLongExtra fallback, so it marks an intent that
     * carried no id.
     */
    var orderId = -1L
    /**
     * Replaced on every successful initData response. The action methods read id, orderSn,
     * payAmount and items from it; they are only wired up by updateButton, which runs after the
     * assignment.
     */
    lateinit var detailModel: OrderDetailModel
    /**
     * Cached from the response in updateData. While it is still empty, the call row shows a toast
     * instead of opening the dialer.
     */
    var contactPhone = ""//联系方式
    /**
     * Rebuilt from scratch on each load and handed to the logistics screen when its row is tapped.
     */
    var receiveAddress = ""//收货地址
    /**
     * Stays empty until the first response arrives. While it is empty, taps on the pickup-code row
     * are ignored.
     */
    var takeNoUuid = ""//取货唯一编号

    /**
     * Reads the order id. When the id is absent, it shows a parameter-error toast, finishes the
     * activity and returns false; otherwise it returns true.
     */
    override fun initIntent(): Boolean {
        orderId = intent.getLongExtra("key_order_id", -1L)
        if (orderId == -1L) {
            showToast("参数错误")
            finish()
            return false
        }
        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_order_detail

    /**
     * Binds the toolbar and the goods list and installs three row click handlers. The handlers
     * read the fields that updateData fills at tap time, not values captured here, so they always
     * see the latest load.
     */
    override fun initView() {
        val toolBar: LxmcToolbar = findViewById(R.id.titleBar)
        initTitleBar(toolBar, "订单详情")
        xlGoodsAdapter = OrderGoodsAdapter(this, R.layout.item_order_goods)
        val xlContent: XLinearLayout = findViewById(R.id.xl_content)
        xlContent.setAdapter(xlGoodsAdapter)
        findViewById<RelativeLayout>(R.id.rl_logistic).setOnClickListener {
            // detailModel is lateinit and set only when initData succeeds, so a tap before the
            // first response arrives does nothing.
            if (!this::detailModel.isInitialized) return@setOnClickListener
            val list = detailModel.expressResult?.list
            // Navigation happens only when the order has at least one tracking entry and its
            // expressType is not LXMC. If either condition fails, the tap does nothing.
            if (list.isNullOrEmpty()) {
                return@setOnClickListener
            }
            if (TextUtils.equals(detailModel.expressType, "LXMC")) {
                return@setOnClickListener
            }
            // The logistics screen receives the numeric order id plus the receiver address joined
            // together in updateData.
            ARouter.getInstance()
                .build("/app/logistic")
                .withLong("key_order_id", orderId)
                .withString("key_receive_info", receiveAddress)
                .navigation()
        }
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        findViewById<LinearLayout>(R.id.ll_call_shoper).setOnClickListener {
            if (TextUtils.isEmpty(contactPhone)) {
                showToast("暂无联系方式")
                return@setOnClickListener
            }
            // 用intent启动拨打电话
            val uri = Uri.parse("tel:$contactPhone")
            val intent = Intent(Intent.ACTION_DIAL, uri)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.rl_pickup_code).setOnClickListener {
            // takeNoUuid is empty until a response has been bound, so the detailModel read just
            // below is only reached after detailModel has been set.
            if (TextUtils.isEmpty(takeNoUuid)) {
                return@setOnClickListener
            }
            if (TextUtils.equals(detailModel.expressType, "LXMC")) {
                return@setOnClickListener
            }
            // The scan screen gets takeNoUuid, not the takeNo value shown as text on this screen.
            ARouter.getInstance()
                .build("/app/scan_pick_up")
                .withString("key_take_no", takeNoUuid).navigation()
        }
    }

    /**
     * Observed with this activity as the lifecycle owner, so each refund-success event posted on
     * the bus triggers a full refetch and rebind of the order.
     */
    override fun initEvent() {
        LiveEventBus.get()
            .with("event_refund_success")
            .observe(this, Observer { initData() })
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // On success the model is stored first, because updateUI reads detailModel directly. On
        // failure the error message, or a fallback text, is toasted and the screen closes; this
        // includes a failed refetch after a receipt confirmation or a refund event.
        addRequest(RetrofitManager.service.orderDetail(orderId)).subscribe({ data ->
            detailModel = data
            // orderType 0 selects the cabinet layout; any other value selects the delivery layout.
            updateUI(detailModel.orderType == 0)
            updateData(data)
        }, {
            showToast(it.message ?: "获取订单信息失败")
            finish()
        })
    }

    /**
     * The logistics row shows only for non-cabinet orders whose status is not 0. For example,
     * orderType 1 with status 2 shows it, while orderType 1 with status 0, or any orderType 0
     * order, hides it. The contact and cabinet rows always take opposite visibility.
     */
    private fun updateUI(isCabinet: Boolean) {
        if (isCabinet) {
            findViewById<RelativeLayout>(R.id.rl_logistic).visibility = View.GONE
        } else {
            if (detailModel.status == 0) {
                findViewById<RelativeLayout>(R.id.rl_logistic).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rl_logistic).visibility = View.VISIBLE
            }
        }
        findViewById<RelativeLayout>(R.id.rl_contact).visibility =
            if (isCabinet) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_cabinet).visibility =
            if (isCabinet) View.VISIBLE else View.GONE
    }

    private fun updateData(data: OrderDetailModel) {
        xlGoodsAdapter.setData(data.items as ArrayList<OrderListItem>)
        contactPhone = data.contactPhone
        takeNoUuid = data.takeNoUuid
        // The address is reset before appending. Without the reset, every refetch would append the
        // full address again after the previous one.
        receiveAddress = ""
        // Null or empty province, city and region are skipped, and the parts are joined without
        // separators. For example, province A, city null, region empty and detail D give AD.
        data.receiverProvince?.takeIf { it.isNotEmpty() }?.let { receiveAddress += it }
        data.receiverCity?.takeIf { it.isNotEmpty() }?.let { receiveAddress += it }
        data.receiverRegion?.takeIf { it.isNotEmpty() }?.let { receiveAddress += it }
        receiveAddress += data.receiverDetailAddress
        // Freight is shown even when it is zero. The integration and coupon rows below go blank
        // when their value is exactly 0.0.
        findViewById<TextView>(R.id.tv_freight).text = "¥${data.freightAmount}"
        if (data.integrationAmount == 0.0) {
            findViewById<TextView>(R.id.tv_niubi).text = ""
        } else {
            findViewById<TextView>(R.id.tv_niubi).text = "¥${data.integrationAmount}"
        }
        if (data.couponAmount == 0.0) {
            findViewById<TextView>(R.id.tv_coupon).text = ""
        } else {
            findViewById<TextView>(R.id.tv_coupon).text = "¥${data.couponAmount}"
        }
        // Builds a two-colour label: a smaller dark prefix followed by the amount in red.
        val content = span {
            relativeSize(0.8f) {
                foregroundColor(ContextCompat.getColor(this@OrderDetailActivity, R.color.color_333333)) {
                    +"实付"
                }
            }
            foregroundColor(ContextCompat.getColor(this@OrderDetailActivity, R.color.color_d20000)) {
                text("¥${data.payAmount}")
            }
        }
        findViewById<TextView>(R.id.tv_pay_amount).text = content.build()
        findViewById<TextView>(R.id.tv_order_num).text = data.orderSn
        findViewById<TextView>(R.id.tv_paytype).text = PayType.getPayTypeStr(data.payType)
        findViewById<TextView>(R.id.tv_order_time).text = data.createTime
        findViewById<TextView>(R.id.tv_receiver).text = if (TextUtils.equals(
                data.expressType,
                "LXMC"
            )
        ) {
            "自提"
        } else {
            data.receiverName
        }
        findViewById<TextView>(R.id.tv_cabinet_name).text = data.cabinet?.name
        findViewById<TextView>(R.id.tv_pickup_code).text = "取货码：${data.takeNo}"
        // The deadline is two days after paymentTime, falling back to createTime when paymentTime
        // is null. The resulting date text comes from DateUtils.strDateAddDay.
        findViewById<TextView>(R.id.tv_cabinet_note).text =
            "请于${DateUtils.strDateAddDay(data.paymentTime ?: data.createTime, 2)}前取走商品，逾期未取的商品将由示例商城代为捐赠给慈善机构"
        // A pickUpType above 0 hides the row arrow. For LXMC orders the pickup-method line then
        // shows pickUpInfo when pickUpType is 2, or the cabinet name for any other positive value.
        if (data.pickUpType > 0) {
            findViewById<ImageView>(R.id.iv_arrow_right).visibility = View.INVISIBLE
            if (TextUtils.equals(data.expressType, "LXMC")) {
                findViewById<TextView>(R.id.tv_logistics_time).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_logistics_time).text =
                    "取货方式：${if (data.pickUpType == 2) data.pickUpInfo else data.cabinet?.name}"
                findViewById<TextView>(R.id.tv_address).text = "自提待取货"
            } else {
                findViewById<TextView>(R.id.tv_address).text = "自提待取货：商家备货中"
                findViewById<TextView>(R.id.tv_logistics_time).visibility = View.GONE
            }
        } else {
            // Otherwise the first tracking entry supplies the status and time. The arrow appears
            // only in this branch, matching the non-empty list check in the logistics row click.
            if (!data.expressResult?.list.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_logistics_time).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_address).text = data.expressResult!!.list[0].status
                findViewById<TextView>(R.id.tv_logistics_time).text =
                    data.expressResult!!.list[0].time
                findViewById<ImageView>(R.id.iv_arrow_right).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_logistics_time).visibility = View.GONE
                findViewById<TextView>(R.id.tv_address).text = "暂无物流信息"
                findViewById<ImageView>(R.id.iv_arrow_right).visibility = View.INVISIBLE
            }
        }
        // LXMC orders show takeNo as text and hide the QR image; all other orders show the image
        // instead of the text row.
        if (TextUtils.equals(data.expressType, "LXMC")) {
            findViewById<RelativeLayout>(R.id.rl_takeNo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_takeNo).text = data.takeNo
            findViewById<ImageView>(R.id.iv_qrcode_pickup).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_takeNo).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_qrcode_pickup).visibility = View.VISIBLE
        }

        // Any code without a text, such as 0, leaves the status line empty. Only status 2 turns
        // the text red; every other value resets it to the dark colour, so a refetch cannot leave
        // it red.
        findViewById<TextView>(R.id.tv_refund_status).text = getRefundStatusStr(data.returnStatus)
        findViewById<TextView>(R.id.tv_refund_address).text = data.returnAddress
        if (data.returnStatus == 2) {
            findViewById<TextView>(R.id.tv_refund_status).setTextColor(ContextCompat.getColor(this, R.color.color_d20000))
        } else {
            findViewById<TextView>(R.id.tv_refund_status).setTextColor(ContextCompat.getColor(this, R.color.color_333333))
        }
        // The listener is set again on each load, so it copies the current returnAddress. The
        // toast appears only when copyText returns true.
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            if (LxmcUtils.copyText(this, data.returnAddress)) {
                showToast("已复制地址到剪切板")
            }
        }

        // Runs last, after every field is bound, so the button handlers it installs always act on
        // the same detailModel the screen displays.
        updateButton(data)
    }

    /**
     * Maps returnStatus 1 through 6 to the refund-progress texts. Any value outside that range
     * maps to an empty string.
     */
    private fun getRefundStatusStr(returnStatus: Int): CharSequence {
        return when (returnStatus) {
            1 -> "已申请退款，等待商家确认"
            2 -> "商家拒绝退款"
            3 -> "商家同意退款，请尽快将商品回寄"
            4 -> "商品已寄回，等待商家退款"
            5 -> "已退款"
            6 -> "商家收到货，正在退款"
            else -> ""
        }
    }

    /**
     * 底部按钮状态更新
     * */
    private fun updateButton(data: OrderDetailModel) {
        // For orderType 0, both bars start hidden and each status branch reveals only what it
        // needs. Statuses that are not listed keep the bottom bar hidden and only show the pickup
        // code and the note.
        if (data.orderType == 0) {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_refund).visibility = View.GONE
            when (data.status) {
                // Status 0 offers cancel and pay, and hides both the pickup code and the note.
                0 -> {
                    findViewById<RelativeLayout>(R.id.rl_pickup_code).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_cabinet_note).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_red).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_grey).text = "取消订单"
                    findViewById<TextView>(R.id.tv_red).text = "立即付款"
                    findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                        //取消订单
                        cancelOrder()
                    }
                    findViewById<TextView>(R.id.tv_red).setOnClickListener {
                        //立即付款
                        payOrder()
                    }
                }
                // Statuses 4 and 8 offer only delete and hide the pickup code but keep the note.
                // tv_red is hidden, so any listener left from an earlier load cannot be tapped.
                4, 8 -> {
                    findViewById<RelativeLayout>(R.id.rl_pickup_code).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_cabinet_note).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_red).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_grey).text = "删除订单"
                    findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                        //删除订单
                        deleteOrder()
                    }
                }
                // Statuses 3 and 6 behave like 4 and 8, except that the pickup-code row stays
                // visible.
                3, 6 -> {
                    findViewById<RelativeLayout>(R.id.rl_pickup_code).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_cabinet_note).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_grey).text = "删除订单"
                    findViewById<TextView>(R.id.tv_red).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                        //删除订单
                        deleteOrder()
                    }
                }
                else -> {
                    findViewById<RelativeLayout>(R.id.rl_pickup_code).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_cabinet_note).visibility = View.VISIBLE
                }
            }
        } else {
            // Non-cabinet orders reset every optional section first, so a refetch that changes the
            // status cannot leave a stale bar showing. A returnStatus outside 0 to 6, or a status
            // outside 0 to 8 while returnStatus is 0, leaves the bottom bar hidden.
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_refund).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_pickup_code).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cabinet_note).visibility = View.GONE
            when (data.returnStatus) {
                // With returnStatus 0, the buttons follow the order status alone and the refund
                // bar stays hidden.
                0 -> when (data.status) {
                    0 -> {
                        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_red).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_grey).text = "取消订单"
                        findViewById<TextView>(R.id.tv_red).text = "立即付款"
                        findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                            //取消订单
                            cancelOrder()
                        }
                        findViewById<TextView>(R.id.tv_red).setOnClickListener {
                            //立即付款
                            payOrder()
                        }
                    }
                    // Status 1 offers only the refund application, on the grey button.
                    1 -> {
                        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_red).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_grey).text = "申请退款"
                        findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                            //申请退款
                            refundApply()
                        }
                    }
                    // Status 2 shows refund on grey and receipt confirmation on red. The
                    // confirmation refetches the order rather than closing the screen.
                    2 -> {
                        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_red).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_grey).text = "申请退款"
                        findViewById<TextView>(R.id.tv_red).text = "确认收货"
                        findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                            //申请退款
                            refundApply()
                        }
                        findViewById<TextView>(R.id.tv_red).setOnClickListener {
                            //确认收货
                            takeOrder()
                        }
                    }
                    // Status 3 swaps the roles: grey deletes and red opens the refund application.
                    3 -> {
                        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_grey).text = "删除订单"
                        findViewById<TextView>(R.id.tv_red).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_red).text = "申请退款"
                        findViewById<TextView>(R.id.tv_red).setOnClickListener {
                            //申请退款
                            refundApply()
                        }
                        findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                            //删除订单
                            deleteOrder()
                        }
                    }
                    // Statuses 4, 5, 6, 8 and, in the next branch, 7 all offer only delete.
                    4, 5, 6, 8 -> {
                        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_grey).text = "删除订单"
                        findViewById<TextView>(R.id.tv_red).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                            //删除订单
                            deleteOrder()
                        }
                    }
                    7 -> {
                        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_red).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_grey).text = "删除订单"
                        findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                            //删除订单
                            deleteOrder()
                        }
                    }
                }
                // returnStatus values 1 through 6 each show the refund bar. Values 1 and 2 offer
                // withdrawing the application, which runs the same cancelOrder flow and service
                // call as cancelling an unpaid order.
                1 -> {
                    findViewById<LinearLayout>(R.id.ll_refund).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_red).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_grey).text = "取消申请"
                    findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                        //取消申请
                        cancelOrder()
                    }
                }
                2 -> {
                    findViewById<LinearLayout>(R.id.ll_refund).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_red).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_grey).text = "取消申请"
                    findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                        //取消申请
                        cancelOrder()
                    }
                }
                // returnStatus 3 opens the send-back screen through refundReturn.
                3 -> {
                    findViewById<LinearLayout>(R.id.ll_refund).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_red).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_grey).text = "回寄商品"
                    findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                        //回寄商品
                        refundReturn()
                    }
                }
                // returnStatus 4, 5 and 6 offer only delete.
                4 -> {
                    findViewById<LinearLayout>(R.id.ll_refund).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_red).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_grey).text = "删除订单"
                    findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                        //删除订单
                        deleteOrder()
                    }
                }
                5 -> {
                    findViewById<LinearLayout>(R.id.ll_refund).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_red).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_grey).text = "删除订单"
                    findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                        //删除订单
                        deleteOrder()
                    }
                }
                6 -> {
                    findViewById<LinearLayout>(R.id.ll_refund).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_grey).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_red).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_grey).text = "删除订单"
                    findViewById<TextView>(R.id.tv_grey).setOnClickListener {
                        //删除订单
                        deleteOrder()
                    }
                }
            }
        }
    }

    //回寄商品
    fun refundReturn() {
        // Passes the numeric id, and the whole item list as a single Serializable extra, to the
        // return screen.
        ARouter.getInstance()
            .build("/app/refund_return")
            .withLong("key_order_id", detailModel.id)
            .withSerializable("key_order_item", detailModel.items as Serializable)
            .navigation()
    }

    //取消订单
    fun cancelOrder() {
        // The request is sent only after the user confirms the dialog. On success a toast is
        // shown, an order-changed event is posted and the screen closes; on failure only a toast
        // appears and the screen stays open.
        CommonDialog("确认取消订单？", true, DialogInterface.OnClickListener { _, _ ->
            RetrofitManager.service.orderReturnCancel(detailModel.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show()
                    // The event is posted before finish, so any observer of event_order_changed
                    // can update its view of the order.
                    LiveEventBus.get().with("event_order_changed").post("event_order_changed")
                    finish()
                }, {
                    Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show()
                })
        }).show(supportFragmentManager, "")
    }

    //支付订单
    fun payOrder() {
        // Unlike the other routes, which pass the numeric id as a Long, the pay screen receives
        // orderSn as a String under key_order_id, along with payAmount and the order-pay business
        // type.
        ARouter.getInstance()
            .build("/app/pay")
            .withSerializable("key_pay_business", BusinessType.ORDERPAY)
            .withString("key_order_id", detailModel.orderSn)
            .withDouble("key_pay_amount", detailModel.payAmount)
            .navigation()
    }

    //申请退款
    fun refundApply() {
        // Sends the numeric id, payAmount under key_order_amount, and the item list as one
        // Serializable extra to the refund application screen.
        ARouter.getInstance()
            .build("/app/refund_apply")
            .withLong("key_order_id", detailModel.id)
            .withDouble("key_order_amount", detailModel.payAmount)
            .withSerializable("key_order_item", detailModel.items as Serializable)
            .navigation()
    }
    //确认收货
    fun takeOrder() {
        // After a confirmed receipt succeeds, the order-changed event is posted and the detail is
        // refetched with initData instead of closing, so updateButton rebuilds the buttons from
        // the new status.
        CommonDialog("是否确认收货？", true, DialogInterface.OnClickListener { _, _ ->
            RetrofitManager.service.orderTake(detailModel.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show()
                    LiveEventBus.get().with("event_order_changed").post("event_order_changed")
                    initData()
                }, {
                    Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show()
                })
        }).show(supportFragmentManager, "")
    }
    //删除订单
    fun deleteOrder() {
        // Follows the same confirm, request and notify flow as cancelOrder: a successful delete
        // closes the screen, and a failure only shows a toast.
        CommonDialog("确定删除订单？", true, DialogInterface.OnClickListener { _, _ ->
            RetrofitManager.service.orderDelete(detailModel.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                    LiveEventBus.get().with("event_order_changed").post("event_order_changed")
                    finish()
                }, {
                    Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
                })
        }).show(supportFragmentManager, "")
    }
}
