/*
 * Runs the payment screen for one business type (recharge, order, VIP, farm item or farm sign-up),
 * with the amount, parameters and type read from the launching intent. Tapping a payment method
 * calls pay(), which sends the server request for the current business type and passes the result
 * to PayManager with the same pay type. payListener receives the outcome, posts a success event
 * and finishes the screen. pay() stores payTypeStr and initIntent() stores orderSn, and the
 * listener later reads both when it opens the success page.
 */
package com.garronex.mall.ui.pay

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.data.BalanceDepositResult
import com.garronex.mall.data.User
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.dialog.CommonDialog
import com.garronex.mall.ui.farm.model.FarmSignUpRequest
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.priceFormat1zero
import com.garronex.mall.utils.showToast
import com.orhanobut.logger.Logger
import com.yin.android.sociallibrary.PlatformType
import com.yin.android.sociallibrary.listener.PayListener

@Route(path = "/app/pay")
class OrderPayActivity: BaseLxmcActivity() {


    /**
     * Only filled for FARMSIGNUP. When it is missing, initIntent() returns false.
     */
    var farmSignUpRequest : FarmSignUpRequest? = null

    /**
     * Is -1.0 when the launching intent has no amount extra.
     */
    var payAmount: Double = 0.0  //需要支付的总额

    var payParam: Long = -1    //需要支付的参数，充值、vip、农场购买时使用

    /**
     * Decides which server call pay() makes and whether the wallet row is shown. It falls back to
     * RECHARGE when the extra is missing or is not a BusinessType.
     */
    var businessType = BusinessType.RECHARGE


    /**
     * Only set for ORDERPAY, and passed on to the success page.
     */
    var orderSn: String = ""


    /**
     * Set at the start of every pay() call so payListener can hand the method label to the success
     * page. It is empty for unknown codes.
     */
    var payTypeStr: String = ""


    /**
     * Returns false when an extra required by the business type is missing. Only the ORDERPAY case
     * also finishes the screen.
     */
    override fun initIntent(): Boolean {
        payParam = intent.getLongExtra("key_pay_param", -1)
        payAmount = intent.getDoubleExtra("key_pay_amount", -1.0)
        businessType = intent.getSerializableExtra("key_pay_business") as? BusinessType ?: BusinessType.RECHARGE
        if (businessType == BusinessType.ORDERPAY) {
            orderSn = intent.getStringExtra("key_order_id") ?: ""
            if (TextUtils.isEmpty(orderSn)) {
              finish()
                return false
            }
        }
        if (businessType == BusinessType.FARMSIGNUP) {
            farmSignUpRequest = intent.getSerializableExtra("key_farm_sign_up") as? FarmSignUpRequest
            if (farmSignUpRequest == null) {
                return false
            }
        }
        return true
    }

    override fun initView() {
        initTitleBar(findView(R.id.titleBar),"")
        findView<TextView>(R.id.tv_payAmount).text = payAmount.priceFormat1zero(true)
        findView<RelativeLayout>(R.id.rl_wallet).visibility = isShowWalletPay()
        findView<RelativeLayout>(R.id.wechat).setOnClickListener { pay(PayType.WEIXIN_PAY) }
        findView<RelativeLayout>(R.id.alipay).setOnClickListener { pay(PayType.ALI_PAY) }
        findView<RelativeLayout>(R.id.rl_wallet).setOnClickListener {
            // A null user or null balance counts as 0.0, so any positive amount is rejected. For
            // example, payAmount 30.0 against a balance of 20.0 shows the toast and stops.
            if (payAmount > (App.appConfig.user?.balance ?: 0.0)) {
                showToast("余额不足")
                return@setOnClickListener
            }
            // The wallet payment starts only from the dialog's confirm callback.
            CommonDialog("是否使用余额支付?", true, DialogInterface.OnClickListener { dialog, which -> pay(PayType.WALLET_PAY) }).show(supportFragmentManager,"pay")
        }
    }

    override fun initData() {
        getBalance()
    }

    /**
     * Replaces the cached user and saves the config, so the wallet check uses the server balance
     * once this reply arrives. Before that, it uses whatever user was cached earlier.
     */
    fun getBalance() {
        addRequest(RetrofitManager.service.currentUser()).subscribe(object: BaseSubscriber<User>(){
            override fun onNext(t: User) {
                App.appConfig.user = t
                App.saveAppConfig()
                findView<TextView>(R.id.tv_balance).text = App.appConfig.user?.balance.toString()
            }
        })
    }

    /**
     * Covers every BusinessType. The wallet row is hidden for VIP and RECHARGE and shown for the
     * other three.
     */
    private fun isShowWalletPay() = when (businessType) {
        BusinessType.ORDERPAY -> View.VISIBLE
        BusinessType.VIP -> View.GONE
        BusinessType.FARM ->View.VISIBLE
        BusinessType.RECHARGE -> View.GONE
        BusinessType.FARMSIGNUP->View.VISIBLE
    }

    /**
     * payType is one of the PayType codes. The same code picks the server request's pay method
     * and, through PayManager, the client that completes the payment.
     */
    fun pay(payType: Int) {
        payTypeStr = PayType.getPayTypeStr(payType)
        when (businessType) {
            BusinessType.RECHARGE -> {
                addRequest(RetrofitManager.service.balanceDeposit(payType, payParam)).subscribe(object : BaseSubscriber<BalanceDepositResult>() {
                    override fun onNext(it: BalanceDepositResult) {
                        PayManager.withPayType(payType).pay(it, payListener, this@OrderPayActivity)
                    }
                })
            }

            BusinessType.ORDERPAY -> {
                // The server returns a plain string, which is wrapped in a BalanceDepositResult
                // with an empty first field so PayManager can take it.
                addRequest(RetrofitManager.service.orderPay(payType,orderSn)).subscribe(object : BaseSubscriber<String>() {
                    override fun onNext(it: String) {
                        PayManager.withPayType(payType).pay(BalanceDepositResult("",it), payListener, this@OrderPayActivity)
                    }
                })
            }
            BusinessType.VIP -> {
                addRequest(RetrofitManager.service.vipPay(payType, payParam)).subscribe(object : BaseSubscriber<BalanceDepositResult>() {
                    override fun onNext(it: BalanceDepositResult) {
                        PayManager.withPayType(payType).pay(it, payListener, this@OrderPayActivity)
                    }
                })
            }
            BusinessType.FARM -> {
                addRequest(RetrofitManager.service.farmItemBuy(payParam,1,payType)).subscribe(object : BaseSubscriber<BalanceDepositResult>() {
                    override fun onNext(it: BalanceDepositResult) {
                        PayManager.withPayType(payType).pay(it, payListener, this@OrderPayActivity)
                    }

                    // The FARM and FARMSIGNUP requests override onError to toast the exception
                    // message, with a fixed text when the message is null.
                    override fun onError(e: Throwable) {
                        showToast(e.message ?: "支付失败")
                    }
                })
            }

            BusinessType.FARMSIGNUP ->{
                // Builds the form fields from farmSignUpRequest. idCard is added only when it is
                // non-empty, and payType is sent as its decimal string, for example 2 becomes "2".
                val map = HashMap<String,String>()
                farmSignUpRequest?.apply {
                    map["address"] = address
                    map["eventId"] = eventId.toString()
                    map["phone"] = phone
                    map["address"] = address
                    map["username"] = username
                    map["provinceId"] = provinceId
                    map["cityId"] = cityId
                    map["countyId"] = countyId
                    map["number"] = number.toString()
                    map["payType"] = payType.toString()
                    if (!TextUtils.isEmpty(idCard)){
                        map["idCard"] =idCard
                    }
                }
                addRequest(RetrofitManager.service.farmEventSignup(map)).subscribe(object : BaseSubscriber<BalanceDepositResult>() {
                    override fun onNext(it: BalanceDepositResult) {
                        PayManager.withPayType(payType).pay(it, payListener, this@OrderPayActivity)
                    }

                    override fun onError(e: Throwable) {
                        showToast(e.message ?: "支付失败")
                    }
                })
            }
        }
    }



    /**
     * One listener is shared by every business type, so its branches check businessType again.
     */
    private val payListener = object : PayListener{
        override fun onComplete(platform_type: PlatformType) {

            // Posted on every successful completion, whatever the business type, for any screen
            // observing this key.
            LiveEventBus.get().with("event_pay_success").post("event_pay_success")
            // Only ORDERPAY and FARM open the success page. Every other type just closes this
            // screen.
            if (businessType == BusinessType.ORDERPAY || businessType ==BusinessType.FARM) {
                ARouter.getInstance().build("/app/pay_success")
                        .withString("key_pay_type", payTypeStr)
                        .withDouble("key_pay_amount", payAmount)
                        .withString("key_order_id", orderSn)
                        .withSerializable("key_pay_business", businessType).navigation()
            }
            finish()
        }

        // On error the screen stays open, so the user can pick another method.
        override fun onError(platform_type: PlatformType, err_msg: String) {
            Logger.d(err_msg)
            showToast(err_msg)
        }

        override fun onCancel(platform_type: PlatformType) {
        }
    }

    override fun getLayoutId(): Int =R.layout.activity_pay
}
