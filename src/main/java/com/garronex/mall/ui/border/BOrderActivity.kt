/*
 * Hosts the three order-list tabs and marks the pending and refund tab titles with a red asterisk
 * when the server reports outstanding orders. Each list fragment posts "event_order_count" after a
 * refresh. The observer here then fetches the pending counts, rebuilds all three titles and
 * notifies the pager adapter so the labels can change.
 */
package com.garronex.mall.ui.border

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.account.model.PickupPendingCountModel
import com.garronex.mall.ui.base.BaseTabLayoutActivity
import com.garronex.mall.ui.border.model.BOrderListModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.span
import com.garronex.mall.view.LxmcToolbar
import androidx.core.content.ContextCompat

/**
 * 订单列表
 */
@Route(path = "/app/border")
class BOrderActivity : BaseTabLayoutActivity<BOrderListModel>() {

    override fun initEvent() {
        // Each list fragment posts this after a refresh, whether it succeeded or failed, so the
        // marks follow the last tab that reloaded.
        LiveEventBus.get().with("event_order_count", String::class.java).observe(this, Observer {
            getBusinessInfo()
        })
    }

    override fun initTitleAndFragment() {
        val toolBar = findViewById<LxmcToolbar>(R.id.titleBar)
        initTitleBar(toolBar, "订单")

        // Titles and fragments are matched by index, so both lists must stay in the order pending,
        // processed, refund.
        titles.add("待处理")
        titles.add("已处理")
        titles.add("退款订单")
        fragments.add(BOrderPendingFragment())
        fragments.add(BOrderProcessFragment())
        fragments.add(BOrderAbnormalFragment())
    }

    private fun getBusinessInfo(){
        addRequest(RetrofitManager.service.pickUpPendingOrderCount(), 0).subscribe(object : BaseSubscriber<PickupPendingCountModel>(){
            override fun onNext(t: PickupPendingCountModel) {
                // The whole list is cleared, so all three positions are re-added in the same order
                // as in initTitleAndFragment, including the plain "已处理" title.
                titles.clear()

                titles.add(
                    span{
                        foregroundColor(ContextCompat.getColor(this@BOrderActivity, R.color.color_222222)){
                            text("待处理")
                        }
                        // For example, pending = 2 gives "待处理" followed by a red "*", while
                        // pending = 0 leaves the title unmarked.
                        if (t.pending > 0) {
                            foregroundColor(ContextCompat.getColor(this@BOrderActivity, R.color.color_ee2626)){
                                text("*")
                            }
                        }
                    }.build()
                )
                titles.add("已处理")
                titles.add(
                    span{
                        foregroundColor(ContextCompat.getColor(this@BOrderActivity, R.color.color_222222)){
                            text("退款订单")
                        }
                        if (t.abnormal > 0) {
                            foregroundColor(ContextCompat.getColor(this@BOrderActivity, R.color.color_ee2626)){
                                text("*")
                            }
                        }
                    }.build()
                )

                // Tells the pager adapter that its titles were replaced, so the new labels can be
                // shown.
                mViewpagerAdapter.notifyDataSetChanged()
            }
        })
    }
}
