/*
 * Shows a dialog with one text field and a confirm button, and passes the entered text and the
 * dialog to the callback. The button ignores input that is null, empty or only whitespace. Other
 * text is passed unchanged, so leading and trailing spaces are kept. onStart sizes the window the
 * same way as the cabinet dialog: 20 dp narrower than the screen, with its height wrapping the
 * content.
 */
package com.garronex.mall.ui.border.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.garronex.mall.R
import com.garronex.mall.ui.dialog.BaseLxmcDialog
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.view.floatingview.utils.SystemUtils

class PickupDialog (var callback:CallBack): BaseLxmcDialog() {

    interface CallBack{
        fun notifyZt(address:String,dialog:PickupDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       return inflater.inflate(R.layout.dialog_pickup,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_notify).setOnClickListener {
            if (requireView().findViewById<EditText>(R.id.et_ztd).text.isNullOrBlank()){
                return@setOnClickListener
            }
            callback.notifyZt( requireView().findViewById<EditText>(R.id.et_ztd).text.toString(),this)

        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = requireDialog()
        val window = dialog.window
        val layoutParams = window!!.attributes
        layoutParams.width = SystemUtils.getScreenWidth(context) - DeviceUtil.dip2px(requireContext(), 20f)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Writing the attributes back through the setter is what makes the window apply the new
        // size; changing the returned object alone does not.
        requireDialog().window!!.attributes = layoutParams
    }
}
