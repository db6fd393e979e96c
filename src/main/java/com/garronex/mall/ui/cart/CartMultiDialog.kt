/*
 * Shows cart groups in a bottom dialog and opens order confirmation with the goods of the group
 * whose button is tapped. The list is stored in the arguments at construction and read back
 * through data when the view is built, so adapter rows and tapped positions index one list.
 * onStart places the window at the bottom, full width and half the screen height.
 */
package com.garronex.mall.ui.cart

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.ui.dialog.BaseLxmcDialog
import com.garronex.mall.ui.order.model.OrderConfirmRequest
import com.garronex.mall.view.floatingview.utils.SystemUtils

/**
 * Every parameter has a default, so the JVM class also gets a no-argument constructor.
 */
class CartMultiDialog(data: List<CartMultiModel> = arrayListOf()) : BaseLxmcDialog() {

    // kept in the arguments, which the system gives back to the dialog it recreates
    init { arguments = Bundle().apply { putSerializable("data", ArrayList(data)) } }
    @Suppress("UNCHECKED_CAST")
    val data: List<CartMultiModel> get() = requireArguments().getSerializable("data") as ArrayList<CartMultiModel>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_cart_multi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }

        view.findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(context)
        val adapter = CartMultiAdapter()
        adapter.setOnItemChildClickListener { adapter, view, position ->
            dismiss()
            when (view.id) {
                R.id.text_btn -> {
                    val user = App.appConfig.user
                    // With no user or no leader id, an empty string goes into the request.
                    val realLeaderId = user?.getRealLeaderId() ?: ""
                    val arouter = ARouter.getInstance()
                        .build("/app/order_confirm")
                        .withInt("key_buy_now_type", 5)
                        .withSerializable(
                            "key_select_cart", OrderConfirmRequest(
                                data[position].goods, null, null, "", realLeaderId, null
                            )
                        )
                    arouter.navigation()
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.rv_content).adapter = adapter

        adapter.setNewData(this.data)
    }

    override fun onStart() {
        super.onStart()
        //解决dialog弹出对话框背景是黑色
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setWindowAnimations(R.style.bottomDialog)
        val window = dialog!!.window!!
        val windowParams = window.attributes
        windowParams.apply {
            gravity = Gravity.BOTTOM
            width = SystemUtils.getScreenWidth(context)
            // For example, a 1920-pixel-high screen gives a 960-pixel window.
            height = (SystemUtils.getScreenHeight(context) * 0.5).toInt()
        }
        dialog!!.window!!.attributes = windowParams
    }
}
