/*
 * Shows one filtered list of tickets and lets the user use or delete them. Subclasses supply a
 * status through getStatus, which picks both the list requested from the server in initData and
 * how TicketAdapter is built. Tapping a row's use or delete button opens a confirmation dialog. On
 * confirm, useTicket or deleteTicket sends the request, bound to the fragment's lifecycle, and a
 * successful result calls refresh to reload the list. Pull-to-refresh is on and load-more is off.
 */
package com.garronex.mall.ui.ticket

import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.exam.combustion.api.ErrorStatus
import com.garronex.mall.R
import com.garronex.mall.data.DataResponse
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.dialog.CommonDialog
import com.garronex.mall.utils.BaseSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

abstract class BaseTicketListFragment : BaseRecyclerFragment<TicketModel>() {
    override fun isEnableLoadMore(): Boolean {
        return false
    }

    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun initData() {
        // The status value is sent as the server-side filter. A failed request first goes through
        // BaseSubscriber's own onError, and only then is the base class told the load failed.
        addRequest(RetrofitManager.service.farmTicketList(getStatus()))
            .subscribe(object : BaseSubscriber<List<TicketModel>>() {
                override fun onNext(t: List<TicketModel>) {
                    onRequestSuccess(t)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    onReqeustFail()
                }
            })
    }

    /**
     * The subclasses return 0 for the unused list and 1 for the used list. The value also decides
     * in initView whether the use button does anything.
     */
    abstract fun getStatus(): Int

    override fun initView() {
        super.initView()
        mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.tv_use -> {
                        // Tickets in the used list cannot be used again
                        if (getStatus() == 1) return
                        CommonDialog("是否使用票券？", true,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    // The row is looked up only when the dialog is confirmed,
                                    // using the position captured at click time. If getItem
                                    // returns null, -1 is sent as the ticket id.
                                    val item = mAdapter.getItem(position)
                                    useTicket(item?.id ?: -1)
                                }
                            }).show(childFragmentManager, "dialog_use")

                    }
                    R.id.tv_del -> {
                        CommonDialog("是否删除票券？", true,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    val item = mAdapter.getItem(position)
                                    deleteTicket(item?.id ?: -1)
                                }
                            }).show(childFragmentManager, "dialog_use")
                    }
                }
            }

        }
    }

    override fun getAdapter(): BaseQuickAdapter<TicketModel, BaseViewHolder> {
        // context!! throws if the fragment is not attached when the adapter is created.
        return TicketAdapter(getStatus(), context!!)
    }

    /**
     * Calls the use endpoint on an IO thread and handles the reply on the main thread, and the
     * lifecycle binding stops the stream when the fragment's lifecycle ends. The side hooks run
     * before the subscriber, so showLoadSuccess fires for any reply that arrives, even one whose
     * code is not ErrorStatus.SUCCESS. doFinally hides the loading dialog after success, error or
     * disposal.
     */
    fun useTicket(ticketId: Long) {
        RetrofitManager.service.farmTicketUse(ticketId)
            .compose(provider.bindToLifecycle<DataResponse<String>>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(object : Action {
                override fun run() {
                    hideDialogLoading()
                }
            })
            .doOnNext(object : Consumer<DataResponse<String>> {
                override fun accept(t: DataResponse<String>) {
                    showLoadSuccess()
                }
            })
            .doOnError(object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    showLoadFailed(t)
                }
            })
            .subscribe(object : BaseSubscriber<DataResponse<String>>() {
                override fun onNext(t: DataResponse<String>) {
                    // Only ErrorStatus.SUCCESS counts as success and reloads the list; any other code shows
                    // the server message, or "失败" when it has none.
                    if (t.code == ErrorStatus.SUCCESS) refresh() else Toast.makeText(context, t.message ?: "失败", Toast.LENGTH_SHORT).show()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Network or parse failures show the exception message, or the fixed fallback
                    // text when the message is null.
                    Toast.makeText(context, e.message ?: "失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

    fun deleteTicket(ticketId: Long) {
        // Same flow as useTicket: same lifecycle binding, threading, loading dialog handling and
        // ErrorStatus.SUCCESS check.
        RetrofitManager.service.farmTicketDelete(ticketId)
            .compose(provider.bindToLifecycle<DataResponse<String>>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(object : Action {
                override fun run() {
                    hideDialogLoading()
                }
            })
            .doOnNext(object : Consumer<DataResponse<String>> {
                override fun accept(t: DataResponse<String>) {
                    showLoadSuccess()
                }
            })
            .doOnError(object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    showLoadFailed(t)
                }
            })
            .subscribe(object : BaseSubscriber<DataResponse<String>>() {
                override fun onNext(t: DataResponse<String>) {
                    if (t.code == ErrorStatus.SUCCESS) refresh() else Toast.makeText(context, t.message ?: "失败", Toast.LENGTH_SHORT).show()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    Toast.makeText(context, e.message ?: "失败", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
