/*
 * Lists the pickup orders for one cabinet and opens a compartment for the order chosen. initIntent
 * reads the cabinet code, and both the list request in initData and the open request in openBox
 * use it. A row button reaches openBox through PickupScanAdapter.Callback with the order's id and
 * takeNo. Typing a code in the header field and pressing Done reaches it with a null id. A
 * successful open and any "event_pickup_refresh" bus event both call refresh().
 */
package com.garronex.mall.ui.pickup

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.exam.combustion.api.ErrorStatus
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.ui.pickup.model.PickupItem
import com.garronex.mall.ui.pickup.model.PickupListModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.showToast
import com.garronex.mall.view.LxmcToolbar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Route(path = "/app/pickup_scan")
class PickupScanActivity : BaseRecyclerActivity<PickupItem>(), PickupScanAdapter.Callback {
    /**
     * This starts as "" but becomes null if the intent lacks the extra, and openBox asserts that
     * it is non-null.
     */
    var cabinetCode: String? = ""
    override fun initIntent(): Boolean {
        cabinetCode = intent.getStringExtra("key_cabinet_device")
        // This returns true whether or not the extra was present.
        return true
    }

    override fun getAdapter(): BaseQuickAdapter<PickupItem, BaseViewHolder> {
        return PickupScanAdapter(this)
    }

    override fun getHeaderView(): View? {
        val headerView = LayoutInflater.from(this).inflate(R.layout.view_header_pickup_scan, null, false)
        val et_pickup: EditText = headerView.findViewById(R.id.et_pickup)
        // The field takes plain text and shows a Done action, which is the only action the
        // listener below handles.
        et_pickup.inputType = InputType.TYPE_CLASS_TEXT
        et_pickup.imeOptions = EditorInfo.IME_ACTION_DONE
        et_pickup.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // The typed code is trimmed and sent with a null id. Other IME actions return
                    // false and are left to default handling.
                    openBox(null, et_pickup.text.toString().trim())
                    true
                }
                else -> false
            }
        }
        return headerView
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pickup_scan
    }

    override fun initTitle() {
        val titleBar: LxmcToolbar = findViewById(R.id.titleBar)
        initTitleBar(titleBar, "")
    }

    override fun initData() {
        addRequest(
                RetrofitManager.service.getPickupList(cabinetCode),
        )
                .subscribe(object : BaseSubscriber<PickupListModel>() {
                    override fun onNext(t: PickupListModel) {
                        // The title comes from the first entry's cabinet name. A null or empty
                        // list clears the title and passes an empty list to onRequestSuccess.
                        if (!t.`1`.isNullOrEmpty()) {
                            val titleBar: LxmcToolbar = findViewById(R.id.titleBar)
                            titleBar.setTitle(t.`1`[0].cabinet.name ?: "")
                            // `1` is cast to a MutableList before it is handed to
                            // onRequestSuccess.
                            onRequestSuccess(t.`1` as MutableList<PickupItem>)
                        } else {
                            val titleBar: LxmcToolbar = findViewById(R.id.titleBar)
                            titleBar.setTitle("")
                            onRequestSuccess(mutableListOf())
                        }
                    }
                })
    }

    override fun initEvent() {
        // The observer is bound to this activity's lifecycle. The posted string is ignored, and
        // any post simply calls refresh().
        LiveEventBus.get().with("event_pickup_refresh", String::class.java).observe(this, Observer {
            refresh()
        })

    }

    override fun openBox(id: Long?, takeNo: String) {
        // The request runs on the io scheduler and its result is handled on the main thread. The
        // loading dialog appears on subscribe and is hidden by doFinally after either success or
        // error.
        RetrofitManager.service.pickUpDone(cabinetCode!!, id, takeNo).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showDialogLoading() }
                .doFinally { hideDialogLoading() }
                .subscribe({
                    // Only code SUCCESS counts as opened. The list is refreshed first so the picked-up
                    // order disappears, then the success screen opens with type 1.
                    if (it != null && it.code == ErrorStatus.SUCCESS) {
                        refresh()
                        ARouter.getInstance().build("/app/open_success")
                                .withInt("key_open_type", 1)
                                .navigation()
                    } else {
                        // A response with any code other than SUCCESS shows the server's message,
                        // or a fixed fallback text when the message is null.
                        this@PickupScanActivity.showToast(it.message ?: "开门失败")
                    }
                }, {
                    // A failed request, such as a network error, shows the throwable's message, or
                    // the same fallback text.
                    this@PickupScanActivity.showToast(it.message ?: "开门失败")
                })
    }

}
