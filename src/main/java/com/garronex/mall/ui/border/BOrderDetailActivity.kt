/*
 * Shows one pickup order, loaded by its id, and lets the user act on it: call the member, confirm
 * a full or partial refund or reject it, deliver the order to a pickup address, or go to scan a
 * cabinet box open. initIntent reads the id, initData loads the order into bOrder and calls
 * updateUI, and the click handlers wired in initView read bOrder for ids and amounts. Refund and
 * delivery calls run on an IO thread with a loading view. On a SUCCESS code they post
 * "event_border_refresh" and close the screen, and an "event_box_open" event also closes it.
 */
package com.garronex.mall.ui.border

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.exam.combustion.api.ErrorStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.border.adapter.BOrderProductAdapter
import com.garronex.mall.ui.border.adapter.RefundReasonAdapter
import com.garronex.mall.ui.border.dialog.CabinetBoxDialog
import com.garronex.mall.ui.border.dialog.PickupDialog
import com.garronex.mall.ui.border.model.BOrderDetailModel
import com.garronex.mall.ui.border.model.Item
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.makePhoneCall
import com.garronex.mall.utils.showToast
import com.garronex.mall.utils.span
import com.garronex.mall.view.LxmcToolbar
import com.garronex.mall.view.xlinearlayout.XLinearLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Route(path = "/ap/border_detail")
class BOrderDetailActivity : BaseLxmcActivity() {

    /**
     * Empty until initIntent reads it from the intent; the load request in initData sends it as
     * is.
     */
    var orderId = ""
    /**
     * Stays null until the first load succeeds, and each later load replaces it; the phone,
     * refund, delivery and box handlers all read it.
     */
    var bOrder : BOrderDetailModel?=null
    //1-全部退款 2-部分退款

    var refundType=1
    /**
     * A missing intent or extra falls back to "", so this returns false for a blank id as well as
     * for no id.
     */
    override fun initIntent(): Boolean {
        orderId = intent?.getStringExtra("key_order_id") ?: ""
        return orderId.isNotBlank()
    }

    /**
     * The observer is tied to this activity's lifecycle, and the posted string is ignored: any
     * box-open event closes the screen.
     */
    override fun initEvent() {
        LiveEventBus.get().with("event_box_open", String::class.java)
            .observe(this, Observer<String> {
                finish()
            })
    }

    override fun initView() {

        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "")
        // Does nothing until an order with a phone number has loaded.
        findViewById<ImageView>(R.id.iv_call).setOnClickListener {
            bOrder?.member?.phone?.let {
                makePhoneCall(it)
            }

        }

        // The confirm button sends status 1. In partial mode a blank amount stops here with a
        // toast. Otherwise full mode sends the order's payAmount and partial mode sends the typed
        // text, so payAmount 25.5 is sent as "25.5" and a typed " 10 " is sent as "10".
        findViewById<TextView>(R.id.tv_all_refund).setOnClickListener {
            if(refundType==2){
                val ettext=findViewById<EditText>(R.id.et_refund_amount)
                if(ettext.text.toString().trim().isBlank()){
                    showToast("请输入退款金额")
                    return@setOnClickListener
                }
            }
            val refundPrice: Any? = if(refundType==1){
                //全部退款
                bOrder?.payAmount
            }else{
                findViewById<EditText>(R.id.et_refund_amount).text.toString().trim()
            }

            // The id passed is the refund application's id, not the order id.
            refund(bOrder?.apply?.id!!,1,"$refundPrice")
        }
        findViewById<TextView>(R.id.tv_disrefund).text= span {
            underline{
                text("拒绝退款")
            }
        }.build()
        // Rejecting uses status 2 and sends the full payAmount, whichever refund mode is selected.
        findViewById<TextView>(R.id.tv_disrefund).setOnClickListener {
            refund(bOrder?.apply?.id!!,2,"${bOrder?.payAmount}")
        }

        findViewById<TextView>(R.id.tv_zt).setOnClickListener {
            PickupDialog(object : PickupDialog.CallBack {
                override fun notifyZt(address: String,dialog:PickupDialog) {
                    // Delivers the order by its own id to the address the user entered in the
                    // dialog.
                    RetrofitManager.service.pickupDeliver(bOrder?.id!!, address)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            showLoading()
                        }
                        .doFinally {
                            hideDialogLoading()
                            // The dialog is dismissed in doFinally so it closes on success, on a
                            // non-SUCCESS reply and on a network error alike.
                            dialog.dismiss()
                        }
                        .subscribe({
                            if (it?.code == ErrorStatus.SUCCESS) {
                                showToast("成功")
                                // Other screens listening for this event can reload, and this
                                // screen closes because the order has moved on.
                                LiveEventBus.get().with("event_border_refresh").post("event_border_refresh")
                                finish()
                            } else {
                                showToast(it?.message ?: "失败")
                            }
                        }, {
                            showToast(it?.message ?: "失败")
                        })
                }
            }).show(supportFragmentManager, "dialog_zt")

        }
        findViewById<TextView>(R.id.tv_scan).setOnClickListener {
            CabinetBoxDialog(object : CabinetBoxDialog.OpenBoxCallback {
                // The dialog is closed before the scan screen opens. Open type 2 and the box size
                // chosen in the dialog go along with the order id and take code.
                override fun openBox(type: Int,dialog:Dialog) {
                    dialog.dismiss()
                    ARouter.getInstance().build("/app/scan_open_box")
                        .withLong("key_order_id", bOrder?.id!!)
                        .withString("key_take_no", bOrder?.takeNo)
                        .withInt("key_open_type", 2)
                        .withInt("key_box_size", type)
                        .navigation()
                }

            }).show(supportFragmentManager, "dialog_open")

        }

        // The two rows only set the mode and swap the icons; the amount is read when the confirm
        // button is pressed.
        findViewById<LinearLayout>(R.id.ll_all_refund).setOnClickListener {
            refundType=1
            changePriceIv()
        }
        findViewById<LinearLayout>(R.id.ll_bf_refund).setOnClickListener {
            refundType=2
            changePriceIv()
        }


    }

    override fun initData() {

        addRequest(
            RetrofitManager.service.pickUpView(orderId)
        )
            .subscribe(object : BaseSubscriber<BOrderDetailModel>() {
                override fun onNext(t: BOrderDetailModel) {
                    //默认全部退款
                    refundType=1
                    // refundType was reset to 1 just above, before updateUI, so every reload shows
                    // full refund as the selected mode.
                    bOrder = t
                    updateUI(t)
                }

            })


    }

    /**
     * All three optional sections are hidden first, so a reload never leaves a stale one showing.
     * The refund section appears when returnStatus is 1. Otherwise the take code and pickup
     * actions appear when status is 1, and for any other pair all three stay hidden.
     */
    fun updateUI(data: BOrderDetailModel) {
        findViewById<XLinearLayout>(R.id.xl_product).setAdapter(
            BOrderProductAdapter(
                this,
                R.layout.item_border_product,
                data.items as ArrayList<Item>
            )
        )
        ImageUtil.displayImageCenterCrop(
            this,
            findViewById<ImageView>(R.id.iv_logo), data.member.icon,
            R.mipmap.icon_lxmc_default
        )
        findViewById<TextView>(R.id.tv_name).text = "${data.member.username}"
        findViewById<TextView>(R.id.tv_phone).text = "联系电话：${data.member.phone}"
        findViewById<TextView>(R.id.tv_order).text = "订单编号：${data.orderSn}"
        // Region and receiver name are joined with no separator between them.
        findViewById<TextView>(R.id.tv_address).text = "收货地址：${data.receiverRegion}${data.receiverName}"

        findViewById<TextView>(R.id.tv_takeNo).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_refund).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_pending).visibility = View.GONE
        if (data.returnStatus == 1) {//退款
            findViewById<LinearLayout>(R.id.ll_refund).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_reason).text = data.apply.reason
            findViewById<RecyclerView>(R.id.rv_iv).layoutManager =
                object : GridLayoutManager(this, 4) {
                    override fun canScrollHorizontally(): Boolean {
                        return false
                    }
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            val reasonPicAdapter=RefundReasonAdapter()
            findViewById<RecyclerView>(R.id.rv_iv).adapter=reasonPicAdapter

            // proofPics is a comma-separated string. "a.jpg,b.jpg" gives two cells, and tapping
            // the second opens the zoom screen at position 1 with the same two-item list. A null
            // or blank value leaves the grid empty.
            if(!data.apply.proofPics.isNullOrBlank()){
                var pics=data.apply.proofPics.split(",")
                reasonPicAdapter.setNewData(pics)
                reasonPicAdapter.setOnItemClickListener { adapter, view, position ->
                    ARouter.getInstance().build("/app/zoom_img")
                        .withStringArrayList("key_imgs", ArrayList(data.apply.proofPics.split(",")))
                        .withInt("key_position", position)
                        .navigation()
                }
            }

            findViewById<TextView>(R.id.tv_reason).text = data.apply.reason

            // This is the amount the customer asked for, which is separate from the payAmount that
            // a full refund sends.
            findViewById<TextView>(R.id.tv_refund_amount).text="${data.apply.returnAmount}"

            // Brings the icons in line with refundType, which is 1 after a load.
            changePriceIv()
        } else {
            if (data.status == 1) {//待取件
                findViewById<TextView>(R.id.tv_takeNo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_takeNo).text = "存件码：${data.takeNo}"
                findViewById<LinearLayout>(R.id.ll_pending).visibility = View.VISIBLE
            }
        }


    }


    /**
     * Highlights the icon for the current mode. A refundType other than 1 or 2 leaves both icons
     * as they were.
     */
    private fun changePriceIv(){
        when(refundType){
            1->{
                findViewById<ImageView>(R.id.iv_all_price).setImageResource(R.mipmap.ic_pickup_refund_select)
                findViewById<ImageView>(R.id.iv_bf_price).setImageResource(R.mipmap.ic_pickup_refund_unselect)
            }
            2->{
                findViewById<ImageView>(R.id.iv_all_price).setImageResource(R.mipmap.ic_pickup_refund_unselect)
                findViewById<ImageView>(R.id.iv_bf_price).setImageResource(R.mipmap.ic_pickup_refund_select)
            }
        }

    }


    /**
     * The status selects accept (1) or reject (2). doFinally hides the loading view after success
     * and after an error alike.
     */
    private fun refund(returnOrderId: Long, status: Int, returnAmount: String) {
        RetrofitManager.service.pickupRefundConfirm(returnOrderId, status, returnAmount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showLoading()
            }
            .doFinally {
                hideDialogLoading()
            }
            .subscribe({
                // Only a reply code of SUCCESS counts as success; any other reply shows the server
                // message or the fallback text.
                if (it?.code == ErrorStatus.SUCCESS) {
                    showToast("成功")
                    LiveEventBus.get().with("event_border_refresh").post("event_border_refresh")
                    finish()
                } else {
                    showToast(it?.message ?: "失败")
                }
            }, {
                showToast(it?.message ?: "失败")
            })
    }


    /**
     * Layout that holds every view looked up by id in this activity.
     */
    override fun getLayoutId() = R.layout.activity_border_detail
}
