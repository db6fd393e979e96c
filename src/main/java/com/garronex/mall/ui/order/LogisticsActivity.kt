/*
 * Shows an order's shipping trace in a list that can refresh but does not page. initIntent reads
 * the order id and the receive address text, and closes the screen when the id is absent. initData
 * then queries the express service for that id on the IO scheduler and handles the reply on the
 * main thread. On success the receive address is the first row, followed by the carrier's trace
 * entries. Any error reply or request failure shows a toast and finishes the activity.
 */
package com.garronex.mall.ui.order

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.exam.combustion.api.ErrorStatus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.ui.order.adapter.LogistisAdapter
import com.garronex.mall.ui.order.model.ExpressItem
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.showToast
import com.garronex.mall.view.LxmcToolbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

@Route(path = "/app/logistic")
class LogisticsActivity : BaseRecyclerActivity<ExpressItem>() {
    var orderId = -1L

    var receiveAddress = ""
    override fun initTitle() {
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "物流信息")
    }

    override fun initIntent(): Boolean {
        // -1 marks a missing id and is checked just below.
        orderId = intent.getLongExtra("key_order_id", -1)
        receiveAddress = intent.getStringExtra("key_receive_info")

        if (orderId == -1L) {
            showToast("参数错误")
            finish()
            return false
        }
        return true
    }

    override fun getAdapter(): BaseQuickAdapter<ExpressItem, BaseViewHolder> {
        return LogistisAdapter()
    }

    override fun getLayoutId(): Int = R.layout.activity_logistic

    override fun isEnableRefresh(): Boolean = true

    override fun isEnableLoadMore(): Boolean = false

    override fun initData() {

        RetrofitManager.service.expressQuery(orderId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showLoading()
            }
            .doFinally {
                // doFinally hides the loading indicator after success, error or disposal, so it
                // runs even when the screen is then finished.
                hideDialogLoading()
            }
            .subscribe(Consumer {
                // Only code SUCCESS counts as success; any other code or a null body shows a toast
                // and closes the screen.
                if (it != null && it.code == ErrorStatus.SUCCESS) {
                    val list = mutableListOf<ExpressItem>()
                    list.add(ExpressItem(receiveAddress, "收货地址"))
                    // The carrier header is shown only when data is present; without data, only
                    // the address row is passed on.
                    findViewById<RelativeLayout>(R.id.header).visibility = if (it.data == null) View.GONE else View.VISIBLE
                    it.data?.let { express ->
                        ImageUtil.displayImage(findViewById(R.id.iv_express_logo), express.logo, R.mipmap.icon_lxmc_default)
                        findViewById<TextView>(R.id.tv_name).text = express.expName
                        findViewById<TextView>(R.id.tv_number).text = express.number
                        list.addAll(express.list)
                    }
                    // For a trace of 3 entries, 4 rows are passed: the address row plus the 3
                    // entries.
                    onRequestSuccess(list)
                } else {
                    showToast(it?.message ?: "获取物流信息失败")
                    finish()
                }
            }, Consumer {
                // Network or parsing errors arrive here, and a null message falls back to the
                // default text.
                showToast(it.message ?: "获取物流信息失败")
                finish()
            })
    }
}
