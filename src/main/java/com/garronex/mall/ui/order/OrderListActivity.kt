/*
 * Hosts five order tabs (all, awaiting payment, awaiting pickup, invalid, after-sale refund) and
 * labels them with counts from the server. initTitleAndFragment fills titles and fragments in
 * matching order, and getDefaultItem opens the tab index taken from the intent. Counts are fetched
 * once in initData and again each time the refresh-order event is posted while this activity
 * observes it. getOrderCount rebuilds all five titles in the same order and tells the pager
 * adapter to redraw.
 */
package com.garronex.mall.ui.order

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.account.model.mine.OrderCountModel
import com.garronex.mall.ui.base.BaseTabLayoutActivity
import com.garronex.mall.ui.order.fragment.AllOrderListFragment
import com.garronex.mall.ui.order.fragment.InvalidOrderFragment
import com.garronex.mall.ui.order.fragment.RefundOrderFragment
import com.garronex.mall.ui.order.fragment.WaitPickUpOrderFragment
import com.garronex.mall.ui.order.fragment.WaitpayOrderFragment
import com.garronex.mall.ui.order.model.NewOrderModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.view.LxmcToolbar

@Route(path = "/app/order")
class OrderListActivity : BaseTabLayoutActivity<NewOrderModel>() {
    var defaultPosition = 0
    override fun initIntent(): Boolean {
        // This is an index into the tab order built below, with 0 as the "all" tab.
        defaultPosition = intent.getIntExtra("key_order_item", 0)
        return true
    }

    override fun initView() {
        super.initView()
        // Scrollable mode lets the five labels keep their width and scroll rather than be squeezed
        // into the screen width.
        findViewById<TabLayout>(R.id.tab_layout).tabMode = TabLayout.MODE_SCROLLABLE
    }

    override fun getDefaultItem(): Int = defaultPosition

    override fun initEvent() {
        with(LiveEventBus.get().with("event_erfresh_order", String::class.java)){
            // The activity is the lifecycle owner here, so events arrive only while it is active;
            // the string payload is ignored and only triggers a recount.
            observe(this@OrderListActivity, Observer {
                getOrderCount()
            })
        }
    }

    override fun initTitleAndFragment() {
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "我的订单")

        titles.add("全部")
        titles.add("待付款")
        titles.add("待取货")
        titles.add("已失效")
        titles.add("售后退款")

        // Fragments must stay in the same order as titles, because getOrderCount rewrites titles
        // by position.
        fragments.add(AllOrderListFragment())
        fragments.add(WaitpayOrderFragment())
        fragments.add(WaitPickUpOrderFragment())
        fragments.add(InvalidOrderFragment())
        fragments.add(RefundOrderFragment())
    }

    override fun initData() {
        getOrderCount()
    }

    private fun getOrderCount() {
        addRequest(RetrofitManager.service.getOrderCount())
            .subscribe(object : BaseSubscriber<OrderCountModel>() {
                override fun onNext(t: OrderCountModel) {
                    // Clearing and then re-adding keeps exactly five titles; a count above 0 is
                    // shown in brackets, so ALL 3 gives "全部(3)", while 0 keeps the bare label.
                    titles.clear()
                    if (t.ALL > 0) {
                        titles.add("全部(${t.ALL})")
                    } else {
                        titles.add("全部")
                    }

                    if (t.getUnPay() > 0) {
                        titles.add("待付款(${t.getUnPay()})")
                    } else {
                        titles.add("待付款")
                    }
                    if (t.getDelivered() > 0) {
                        titles.add("待取货(${t.getDelivered()})")
                    } else {
                        titles.add("待取货")
                    }
                    if (t.getInvalid() > 0) {
                        titles.add("已失效(${t.getInvalid()})")
                    } else {
                        titles.add("已失效")
                    }
                    if (t.getRefund() > 0) {
                        titles.add("售后退款(${t.getRefund()})")
                    } else {
                        titles.add("售后退款")
                    }
                    // Redraws the tabs so the new titles appear; nothing happens when the adapter
                    // is null.
                    this@OrderListActivity.mViewpagerAdapter?.notifyDataSetChanged()
                }
            })
    }
}
