/*
 * Confirmation dialog for a cash-out request. It shows the net amount, the available amount and
 * the tax withheld, all passed in at construction, and hands the confirm tap to a CashOutCallback.
 * onCreateView inflates the layout, onStart sizes the window, and onViewCreated fills the texts
 * and wires the three click targets. Confirming calls goCashOut first and then dismisses the
 * dialog; the cancel icon only dismisses.
 */
package com.garronex.mall.ui.leader.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.app.Constant
import com.garronex.mall.ui.dialog.BaseLxmcDialog
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.span
import com.garronex.mall.view.floatingview.utils.SystemUtils

class CashOutDialog(
    val realCash: Double,
    val cashAmount: Double,
    val taxAmout: Double,
    val mCallback: CashOutCallback
) : BaseLxmcDialog() {

    /**
     * Supplied by the caller; its single method runs when the user taps the confirm button, just
     * before the dialog closes.
     */
    interface CashOutCallback {
        fun goCashOut()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_cash_out, container, false)
    }

    /**
     * Runs after super.onStart so the dialog window is in place. Width is the screen width less 20
     * dp, so 1080 px at density 3 gives 1080 − 60 = 1020 px, and height wraps the content.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        val params = window.attributes

        val width: Int = SystemUtils.getScreenWidth(context) - DeviceUtil.dip2px(context!!, 20f)
        val height: Int = WindowManager.LayoutParams.WRAP_CONTENT

        params.width = width
        params.height = height
        dialog!!.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tv_real_cash = requireView().findViewById<TextView>(R.id.tv_real_cash)
        // The yuan sign is drawn at size 18 and the amount at 27. The Double is printed with
        // Kotlin's default toString, so 100.5 shows as "100.5" and 100.0 as "100.0".
        tv_real_cash.text = span {
            absoluteSize(18, true) {
                text("¥")
            }
            absoluteSize(27, true) {
                text("$realCash")
            }
        }.build()


        val tv_cash_desc = requireView().findViewById<TextView>(R.id.tv_cash_desc)
        // One line alternates grey labels ("amount available to withdraw", "personal tax
        // deducted") with yellow amounts, each amount prefixed by the yuan sign.
        tv_cash_desc.text = span {
            foregroundColor(ContextCompat.getColor(context!!, R.color.color_a0a0a0)) {
                text("可提现金额：")
            }
            foregroundColor(ContextCompat.getColor(context!!, R.color.color_f8bd22)) {
                text("¥$cashAmount")
            }
            foregroundColor(ContextCompat.getColor(context!!, R.color.color_a0a0a0)) {
                text(" 扣除个税：")
            }
            foregroundColor(ContextCompat.getColor(context!!, R.color.color_f8bd22)) {
                text("¥$taxAmout")
            }
        }.build()

        val tv_tax_explain = requireView().findViewById<TextView>(R.id.tv_tax_explain)
        // Opens the "/app/h5" route with the explanation URL constant passed as the "url" extra.
        tv_tax_explain.setOnClickListener {
            ARouter.getInstance().build("/app/h5").withString("url", Constant.URL_CASHOUT_DIALOG_EXPAIN).navigation()
        }

        val tv_button = requireView().findViewById<TextView>(R.id.tv_button)
        tv_button.setOnClickListener {
            // The callback runs before dismiss, so the caller acts while the dialog is still
            // attached.
            mCallback.goCashOut()
            dismiss()
        }

        val iv_cancel = requireView().findViewById<ImageView>(R.id.iv_cancel)
        iv_cancel.setOnClickListener {
            dismiss()
        }

    }

}
