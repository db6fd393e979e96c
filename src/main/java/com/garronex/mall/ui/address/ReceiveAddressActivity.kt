/*
 * Lists the user's receiving addresses from addressList under a header, with an add button and a
 * per-row edit button that both open the add/edit route. When launched with
 * key_address_need_result set, tapping a row returns that address to the caller and closes;
 * otherwise row taps do nothing. An "event_address_success" bus event calls refresh() while this
 * screen is alive.
 */
package com.garronex.mall.ui.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.address.model.AddressModel
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.ui.order.view.OrderConfirmItemDecoration
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_address.*

@Route(path = "/app/address")
class ReceiveAddressActivity : BaseRecyclerActivity<AddressModel>() {
    // The list comes from one request with no paging, so pull-to-refresh and load-more are both
    // off.
    override fun isEnableRefresh() = false

    override fun isEnableLoadMore() = false

    var needResult = false

    override fun getAdapter(): BaseQuickAdapter<AddressModel, BaseViewHolder> {
        return AddressAdapter()
    }

    override fun initEvent() {
        // The String payload is ignored; the observer is bound to this activity's lifecycle.
        LiveEventBus.get().with("event_address_success", String::class.java).observe(this, Observer {
            // 刷新列表就行了
            refresh()
        })

    }

    override fun initView() {
        // Defaults to false, so a plain launch only lets the user browse and edit.
        needResult = intent.getBooleanExtra("key_address_need_result", false)
        super.initView()
        initTitleBar(titleBar, "收货地址")

        val header = LayoutInflater.from(this).inflate(R.layout.view_address_head, null, false)
        mAdapter.addHeaderView(header)

        // 选择收货地址
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (needResult) {
                // The caller reads the chosen address back as a Serializable extra under
                // "key_address" with RESULT_OK.
                val resultIntent = Intent()
                val address = mAdapter.getItem(position)
                val addressBundle = Bundle()
                addressBundle.putSerializable("key_address", address)
                resultIntent.putExtras(addressBundle)

                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
        // 点击编辑按钮
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_edit) {
                // Passes the tapped address under key_address, whereas the add button below opens
                // the same route with no extra.
                ARouter.getInstance().build("/app/address_add")
                        .withSerializable("key_address", mAdapter.getItem(position)).navigation()
            }
        }

        recycler_view.addItemDecoration(OrderConfirmItemDecoration())

        tv_add_address.setOnClickListener {
            ARouter.getInstance().build("/app/address_add").navigation()
        }
    }

    override fun initData() {
        // 获取地址列表的请求
        addRequest(RetrofitManager.service.addressList())
                .subscribe(Consumer<List<AddressModel>> { list ->
                    onRequestSuccess(list)
                }, Consumer<Throwable> {
                    // Any network or parse error goes to the base failure handler; nothing is
                    // shown from here.
                    onReqeustFail()
                })
    }

    override fun getLayoutId() = R.layout.activity_address
}
