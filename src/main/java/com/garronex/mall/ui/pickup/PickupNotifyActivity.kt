package com.garronex.mall.ui.pickup

import android.content.DialogInterface

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.ui.dialog.CommonDialog
import com.garronex.mall.ui.pickup.model.BModel
import com.garronex.mall.ui.pickup.model.BTitleModel
import com.garronex.mall.ui.pickup.model.CModel
import com.garronex.mall.ui.pickup.model.CTItleModel
import com.garronex.mall.ui.pickup.model.PickupListModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.makePhoneCall
import com.garronex.mall.view.LxmcToolbar

/**
 * 待取件: the parcels waiting for the user. Cabinet orders (list `1`) under a title row per cabinet,
 * opened by scanning the cabinet; merchant orders (list `2`) under one title row, confirmed once
 * fetched.
 */
@Route(path = "/app/pickup_notify")
class PickupNotifyActivity : BaseRecyclerActivity<MultiItemEntity>(), PickupNotifyAdapter.Callback {
    var contactPhone = ""

    override fun getAdapter(): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
        // Starts empty. This activity takes the adapter's scan, call and confirm callbacks.
        return PickupNotifyAdapter(arrayListOf(), this)
    }

    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun initTitle() {
        val titleBar: LxmcToolbar = findViewById(R.id.titleBar)
        initTitleBar(titleBar, "待取件")
    }

    override fun initData() {
        addRequest(RetrofitManager.service.getPickupList(null))
                .subscribe(object : BaseSubscriber<PickupListModel>() {
                    override fun onNext(t: PickupListModel) {
                        val list = arrayListOf<MultiItemEntity>()
                        // groupBy keeps cabinets in first-appearance order and orders in list
                        // order. No group is empty, so orders[0] always exists and supplies the
                        // title.
                        t.`1`.orEmpty().groupBy { it.cabinetId }.values.forEach { orders ->
                            list.add(CTItleModel(orders[0]))
                            orders.forEach { list.add(CModel(it)) }
                        }
                        // A null or empty list 2 adds no merchant title row.
                        if (!t.`2`.isNullOrEmpty()) {
                            list.add(BTitleModel())
                            t.`2`.forEach { list.add(BModel(it)) }
                        }
                        // The phone is that of the first cabinet order only. With no cabinet
                        // orders it is empty, and kf does nothing.
                        contactPhone = t.`1`.orEmpty().firstOrNull()?.contactPhone ?: ""
                        onRequestSuccess(list)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        onReqeustFail()
                    }
                })
    }

    override fun initEvent() {
        // Posted when the open-success screen closes: the picked-up order leaves the list.
        LiveEventBus.get().with("event_pickup_refresh", String::class.java).observe(this, Observer {
            refresh()
        })
    }

    override fun scan(id: Long, takeNo: String) {
        ARouter.getInstance().build("/app/scan_open_box")
                .withInt("key_open_type", 1)
                .withLong("key_order_id", id)
                .withString("key_take_no", takeNo)
                .navigation()
    }

    override fun kf() {
        if (contactPhone.isNotBlank()) makePhoneCall(contactPhone)
    }

    override fun confirm(id: Long) {
        // The request goes out only when the dialog is confirmed.
        CommonDialog("是否确认取件？", true, DialogInterface.OnClickListener { _, _ ->
            addRequest(RetrofitManager.service.orderTake(id), 1).subscribe(object : BaseSubscriber<String>() {
                override fun onNext(t: String) {
                    // Reloaded so the confirmed order leaves the list.
                    refresh()
                }
            })
        }).show(supportFragmentManager, "")
    }

    override fun lxsj(phone: String) {
        makePhoneCall(phone)
    }
}
