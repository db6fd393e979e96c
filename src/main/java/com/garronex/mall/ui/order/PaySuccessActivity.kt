package com.garronex.mall.ui.order

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.pay.BusinessType
import com.garronex.mall.utils.priceFormat1zero
import com.garronex.mall.view.LxmcToolbar

/**
 * 支付成功
 */
@Route(path = "/app/pay_success")
class PaySuccessActivity : BaseLxmcActivity() {

    var payType = ""
    var payAmount = 0.0
    var orderSn = ""
    // Absent when the order needed no payment (the confirm screen), which is an order too.
    var businessType = BusinessType.ORDERPAY

    override fun initIntent(): Boolean {
        // Missing extras show as empty text rather than "null".
        payType = intent.getStringExtra("key_pay_type") ?: ""
        // Without the extra the amount shows as 0.
        payAmount = intent.getDoubleExtra("key_pay_amount", 0.0)
        orderSn = intent.getStringExtra("key_order_id") ?: ""
        // as? also turns an extra of another type into ORDERPAY.
        businessType = intent.getSerializableExtra("key_pay_business") as? BusinessType ?: BusinessType.ORDERPAY
        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_pay_success

    override fun initView() {
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "支付成功")
        findViewById<TextView>(R.id.tv_pay_amount).text = payAmount.priceFormat1zero(true)
        findViewById<TextView>(R.id.tv_pay_type).text = "支付方式：$payType"
        findViewById<TextView>(R.id.tv_order_id).text = "订单编号：$orderSn"
        // Only an order has a list to look at.
        findViewById<TextView>(R.id.tv_order).visibility = if (businessType == BusinessType.ORDERPAY) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_order).setOnClickListener {
            ARouter.getInstance().build("/app/order").navigation()
            // Closed after navigating, so back from the order list does not return here.
            finish()
        }
        findViewById<TextView>(R.id.tv_home).setOnClickListener {
            ARouter.getInstance().build("/app/main").navigation()
            finish()
        }
    }
}
