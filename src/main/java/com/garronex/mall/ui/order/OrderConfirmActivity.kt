/*
 * Shows an order confirmation screen built from a server-side order preview, then places the
 * order. initIntent reads the cart request from the intent and seeds an OrderConfirmControlModel
 * with the saved default address. initData settles the receive address, and getData fetches the
 * preview and rebuilds the recycler rows. controlModel is the state shared by the adapter rows,
 * the amount label and the place-order button. Quantity taps, address and coupon results, delivery
 * callbacks and cabinet events all change it, then either refresh the list or run initData again.
 * Placing the order opens either a payment-success page or the payment page, depending on
 * realAmount.
 */
package com.garronex.mall.ui.order

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.address.model.AddressModel
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.ui.coupon.CouponModel
import com.garronex.mall.ui.order.adapter.ConfirmAddressAdapter
import com.garronex.mall.ui.order.adapter.OrderConfirmAdapter
import com.garronex.mall.ui.order.model.ConfirmCabinetEntity
import com.garronex.mall.ui.order.model.ConfirmProductWithAddEntity
import com.garronex.mall.ui.order.model.DeliveryModel
import com.garronex.mall.ui.order.model.OrderConfirmAddressEntity
import com.garronex.mall.ui.order.model.OrderConfirmAmountEntity
import com.garronex.mall.ui.order.model.OrderConfirmControlModel
import com.garronex.mall.ui.order.model.OrderConfirmProductEntity
import com.garronex.mall.ui.order.model.OrderConfirmRequest
import com.garronex.mall.ui.order.view.OrderConfirmItemDecoration
import com.garronex.mall.ui.pay.BusinessType
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.utils.showToast
import com.garronex.mall.utils.span
import com.garronex.mall.view.LxmcToolbar
import java.io.Serializable
import java.util.ArrayList

@Route(path = "/app/order_confirm")
class OrderConfirmActivity : BaseRecyclerActivity<MultiItemEntity>(), ConfirmAddressAdapter.DeliveryCallBack {

    /**
     * Request body for orderConfirm. Its quantity and receiveAddressId are changed in place before
     * each reload, so it alone decides what the server previews.
     */
    private var orderConfirmRequest: OrderConfirmRequest? = null
    /**
     * A value of 5 builds cart rows and leaves buy-now fields in controlModel untouched. Any other
     * value takes the buy-now branches in getData. The default is replaced in initIntent, which
     * falls back to 1 when the extra is absent.
     */
    var buyNowType = 5
    /**
     * Empty string when the intent carries no group name.
     */
    var leaderName = ""

    /**
     * Created in initView before super.initView runs, so getAdapter already has an instance to
     * return.
     */
    lateinit var confirmAdapter: OrderConfirmAdapter

    /**
     * The same list instance is handed to the adapter, and it is cleared and refilled on every
     * successful getData.
     */
    var dataList: ArrayList<MultiItemEntity> =
        arrayListOf()

    /**
     * The whole list comes from one orderConfirm response, so pull-to-refresh and paging are
     * turned off.
     */
    override fun isEnableRefresh(): Boolean {
        return false
    }

    override fun isEnableLoadMore(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_confirm
    }

    override fun initTitle() {
        val toolbar = findViewById<LxmcToolbar>(R.id.titleBar)
        initTitleBar(toolbar, "订单确认")
    }

    override fun initIntent(): Boolean {
        buyNowType = intent.getIntExtra("key_buy_now_type", 1)
        leaderName = intent?.getStringExtra("key_group_name") ?: ""
        orderConfirmRequest =
            intent.getSerializableExtra("key_select_cart") as? OrderConfirmRequest
        // Nothing can be fetched without the request, so the screen closes and false reports the
        // failure to the caller.
        if (orderConfirmRequest == null) {
            showToast("参数错误")
            finish()
            return false
        }
        // Coupon, amounts and coupon list start empty. Express delivery is assumed first, with the
        // saved default address, which may be null.
        controlModel = OrderConfirmControlModel(
            coupon = null, useIntegration = 0, ids = orderConfirmRequest?.ids, calemodel = null, couponList = null
        ).apply {
            addressModel = LxmcUtils.getDefaultAddress()
            isDeliveryExpress = true
        }
        return true
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // There are three paths: express delivery with a saved address, express without one (fetch
        // the list), or another delivery mode that sends an empty address id.
        if (controlModel.isDeliveryExpress) {
            if (controlModel.addressModel != null) {
                orderConfirmRequest?.receiveAddressId =
                    controlModel.addressModel?.id.toString()
                getData()
            } else {
                // An empty list and a failed request both still call getData, so the preview loads
                // even without an address.
                addRequest(RetrofitManager.service.addressList()).subscribe(
                    {
                        if (it.isNotEmpty()) {
                            // The first address returned is taken as the receive address.
                            controlModel.addressModel = it[0]
                            orderConfirmRequest?.receiveAddressId =
                                controlModel.addressModel?.id.toString()
                            getData()
                        } else {
                            getData()
                        }
                    }, {
                        getData()
                    }
                )
            }
        } else {
            orderConfirmRequest?.receiveAddressId = ""
            getData()
        }
    }

    private fun getData() {
        // The !! relies on initIntent having finished the screen whenever the request was null.
        addRequest(RetrofitManager.service.orderConfirm(orderConfirmRequest!!)).subscribe(
            { model ->
                dataList.clear()
                controlModel.calemodel = model.calcAmount
                controlModel.couponList = model.couponHistoryDetailList
                controlModel.deliveryList.clear()
                // Buy-now with a cabinet in the first order copies quantity, product and SKU ids
                // and realStock from its first cart item, then puts a cabinet row at the top.
                if (buyNowType != 5 && model.orders.isNotEmpty() && model.orders[0].cabinet != null) {
                    //购买立即购买
                    controlModel.quantity = model.orders[0].cartPromotionItemList[0].quantity
                    controlModel.productId =
                        model.orders[0].cartPromotionItemList[0].productId.toString()
                    controlModel.productSkuId =
                        model.orders[0].cartPromotionItemList[0].productSkuId.toString()
                    dataList.add(ConfirmCabinetEntity(model.orders[0].cabinet))
                    controlModel.isCabinet = true
                    controlModel.realStock = model.orders[0].cartPromotionItemList[0].realStock
                } else if (buyNowType != 5 && model.orders.isNotEmpty() && model.orders[0].cartPromotionItemList.isNotEmpty()) {
                    controlModel.isCabinet = false
                    controlModel.quantity = model.orders[0].cartPromotionItemList[0].quantity
                    controlModel.productId =
                        model.orders[0].cartPromotionItemList[0].productId.toString()
                    controlModel.productSkuId =
                        model.orders[0].cartPromotionItemList[0].productSkuId.toString()
                }
                // An expressType of 1 adds delivery option 4 carrying bizInfo, and 0 adds option 1
                // carrying the current address. Any other value or a null bizInfo adds no address
                // row and leaves deliveryList empty.
                if (model.orders.isNotEmpty() && model.orders[0].bizInfo?.expressType == 1) {
                    val modelTemp = DeliveryModel(4, true)
                    modelTemp.bizInfo = model.orders[0].bizInfo
                    controlModel.deliveryList.add(modelTemp)
                    controlModel.isBizInfo = true
                    dataList.add(OrderConfirmAddressEntity(controlModel))
                } else if (model.orders.isNotEmpty() && model.orders[0].bizInfo?.expressType == 0) {
                    val modelTemp = DeliveryModel(1, true)
                    modelTemp.addressModel = controlModel.addressModel
                    controlModel.deliveryList.add(modelTemp)
                    controlModel.isBizInfo = false
                    dataList.add(OrderConfirmAddressEntity(controlModel))
                }
                // Cart orders use plain product rows, while buy-now orders use rows with quantity
                // controls.
                if (buyNowType == 5) dataList.addAll(
                    model.orders.map {
                        OrderConfirmProductEntity(it)
                    }
                ) else dataList.addAll(model.orders.map {
                    ConfirmProductWithAddEntity(it)
                })

                // The amount row is always last, and the label is updated before the adapter
                // receives the rows.
                dataList.add(OrderConfirmAmountEntity(controlModel))
                updateAmount()
                onRequestSuccess(dataList)
            },
            {
                showToast(it.message ?: "获取订单信息失败，请重试～")
                // Puts back the last quantity the server accepted before closing. For example, if
                // 3 was accepted and a plus tap asked for 4 and failed, the request returns to 3.
                orderConfirmRequest?.quantity = controlModel.quantity
                finish()
            }
        )
    }

    override fun getAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        return confirmAdapter
    }

    override fun initView() {
        // This order is required: the adapter must exist before super.initView asks getAdapter for
        // it.
        confirmAdapter = OrderConfirmAdapter(dataList, this)
        super.initView()
        confirmAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.group_view_plus -> {
                    // The plus tap is blocked only for cabinet orders when stock is no more than
                    // the requested quantity. For example, realStock 3 with quantity 3 shows the
                    // toast. A null stock counts as 0.
                    if (controlModel.isCabinet &&
                        (controlModel.realStock ?: 0) <= (orderConfirmRequest?.quantity ?: 0)
                    ) {
                        showToast("库存不足")
                        return@setOnItemChildClickListener
                    }
                    // Raises the request quantity and reloads the whole preview through initData,
                    // which also settles the address again.
                    if (orderConfirmRequest?.quantity != null) orderConfirmRequest?.quantity =
                        orderConfirmRequest?.quantity!! + 1
                    initData()
                }

                R.id.group_view_minute -> {
                    // The lower limit is checked against the pending request, which a tap made
                    // before the last reload answered has already lowered, so it never goes below 1.
                    if ((orderConfirmRequest?.quantity ?: 0) <= 1) {
                        showToast("不能再减了～")
                        return@setOnItemChildClickListener
                    }
                    if (orderConfirmRequest?.quantity != null) orderConfirmRequest?.quantity =
                        orderConfirmRequest?.quantity!! - 1
                    // Drops the chosen coupon so the reloaded preview recomputes the discount for
                    // the smaller quantity.
                    controlModel.coupon = null
                    //更新优惠金额
                    initData()
                }

                R.id.rl_coupon -> {
                    // Passes the coupon list from the last preview. The chosen coupon comes back
                    // through onActivityResult with REQUEST_CODE_COUPON.
                    ARouter.getInstance().build("/app/coupon_use")
                        .withSerializable("key_select_coupon", controlModel.couponList as Serializable)
                        .navigation(this@OrderConfirmActivity, REQUEST_CODE_COUPON)
                }
                R.id.rl_niubi -> {
                    // Toggles the flag locally and recomputes the amount without a new request.
                    controlModel.selectNiubee = !(controlModel.selectNiubee)
                    updateAmount()
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(OrderConfirmItemDecoration())
        findViewById<TextView>(R.id.tv_create).setOnClickListener {
            // Delivery type 1 needs a receive address and type 3 needs a saved pickup cabinet
            // before ordering.
            if (controlModel.getSelectDeliveryType() == 1 && controlModel.addressIsNo()
            ) {
                showToast("请选择收货地址")
                return@setOnClickListener
            }
            if (controlModel.getSelectDeliveryType() == 3 && LxmcUtils.getCabinet() == null) {
                showToast("请选择自提点")
                return@setOnClickListener
            }
            // The order body comes from controlModel.request, not from orderConfirmRequest.
            addRequest(RetrofitManager.service.orderPlace(controlModel.request), 1).subscribe(
                {
                    //快递收货地址
                    if (controlModel.isDeliveryExpress) LxmcUtils.saveDefaultAddress(controlModel.addressModel)
                    //实付金额为0时无需支付
                    if (controlModel.realAmount == 0.00) {
                        // An exact zero total skips payment and opens the success page directly.
                        ARouter.getInstance()
                            .build("/app/pay_success")
                            .withString("key_pay_type", "优惠全额支付")
                            .withDouble("key_pay_amount", controlModel.realAmount)
                            .withString("key_order_id", it.parentOrderSn)
                            .navigation()
                    } else {
                        ARouter.getInstance()
                            .build("/app/pay")
                            .withSerializable(
                                "key_pay_business",
                                BusinessType.ORDERPAY
                            )
                            .withString("key_order_id", it.parentOrderSn)
                            .withDouble("key_pay_amount", controlModel.realAmount)
                            .navigation()
                    }
                    // Closes after either navigation, so going back does not return to an already
                    // placed order.
                    finish()
                },
                {
                    showToast(it.message ?: "创建订单失败")
                }
            )
        }
    }

    lateinit var controlModel: OrderConfirmControlModel

    private fun updateAmount() {
        // Splits the amount's text at the first dot so the integer part is full size and the
        // fraction is smaller. For example, 12.5 shows "12" large and ".5" at 0.8 size.
        val amount = controlModel.realAmount
        val span = span {
            relativeSize(0.8f) {
                foregroundColor(ContextCompat.getColor(this@OrderConfirmActivity, R.color.color_d20000)) {
                    text("¥")
                }
            }
            foregroundColor(ContextCompat.getColor(this@OrderConfirmActivity, R.color.color_d20000)) {
                text(amount.toString().substring(0, amount.toString().indexOf(".")))
                relativeSize(0.8f) {
                    text(
                        amount.toString().substring(
                            amount.toString().indexOf("."),
                            amount.toString().length
                        )
                    )
                }
            }
        }
        findViewById<TextView>(R.id.tv_amount).text = span.build()
    }

    override fun initEvent() {
        // The event payload is ignored. Each type-3 delivery option simply reloads the saved
        // cabinet and the list is redrawn.
        LiveEventBus.get().with(
            "event_cabinet_changed", String::class.java
        ).observe(this, Observer {
            controlModel.deliveryList.forEach { delivery ->
                if (delivery.type == 3) {
                    delivery.cabinetModel = LxmcUtils.getCabinet()
                }
            }
            confirmAdapter.notifyDataSetChanged()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADDRESS) {
                val address = data?.extras?.getSerializable("key_address")
                // A missing or non-AddressModel extra is passed on as null.
                controlModel.addAddressInfo(address as? AddressModel)
                confirmAdapter.notifyDataSetChanged()
                // The address affects the preview, so the whole order is fetched again.
                initData()
            } else if (requestCode == REQUEST_CODE_COUPON) {
                val coupon = data?.extras?.getSerializable("key_select_coupon")
                controlModel.coupon = coupon as? CouponModel
                confirmAdapter.notifyDataSetChanged()
                // A coupon change only recomputes the amount locally and sends no request.
                updateAmount()
            }
        }
    }

    /**
     * Request codes that tell the address and coupon results apart in onActivityResult.
     */
    private val REQUEST_CODE_ADDRESS = 1001
    private val REQUEST_CODE_COUPON = 1002

    override fun addressSelect() {
        // 跳转选择地址页面
        ARouter.getInstance().build("/app/address").withBoolean(
            "key_address_need_result",
            true
        ).navigation(this, REQUEST_CODE_ADDRESS)
    }

    /**
     * Switches the delivery option, then sets isDeliveryExpress. Only a switch to express (type 1)
     * refetches, so the address id is filled in again.
     */
    override fun deliveryChanged(type: Int) {
        controlModel.changeDelivery(type)
        controlModel.isDeliveryExpress = type == 1
        mAdapter.notifyDataSetChanged()
        //选择快递也要刷新数据
        if (type == 1) {
            initData()
        }
    }

    override fun cabinetChanged() {
        // No result is read back here. Cabinet rows are updated by the observer registered in
        // initEvent.
        ARouter.getInstance().build("/app/cabinet_map").navigation()
    }

    /**
     * The list always has at least the amount row once loaded, so no empty view is shown.
     */
    override fun showEmpty(): Boolean {
        return false
    }

}
