/*
 * Shows a confirmation dialog with a title, an OK button and a cancel button. The title and
 * cancelability are stored in the arguments and applied when the view is created. OK first calls
 * the optional listener and then dismisses the dialog; cancel only dismisses it.
 */
package com.garronex.mall.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garronex.mall.R

class CommonDialog(
    title: String = "",
    canCancel: Boolean = true,
    // a listener cannot be kept: a dialog the system recreates has none, and OK only closes it
    var okClickListener: DialogInterface.OnClickListener? = null
) :
    DialogFragment() {

    // kept in the arguments, which the system gives back to the dialog it recreates
    init { arguments = Bundle().apply { putString("title", title); putBoolean("canCancel", canCancel) } }
    val title: String get() = requireArguments().getString("title", "")
    /**
     * Missing arguments default to cancelable.
     */
    val canCancel: Boolean get() = requireArguments().getBoolean("canCancel", true)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.dialog_common, container, false)
        val outMetrics = activity?.resources?.displayMetrics
        // On a 1080 px wide screen the minimum width is 1080 * 3 / 5 = 648 px; without an activity
        // it falls back to 200 * 3 / 5 = 120 px.
        v.minimumWidth = (outMetrics?.widthPixels ?: 200) * 3 / 5 // 这个能够使dialog大于预设的宽度
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied here, not in the constructor, so a recreated dialog also takes the value from
        // its arguments.
        isCancelable = canCancel
        tv_title = view.findViewById(R.id.tv_title)
        tv_cancel = view.findViewById(R.id.tv_cancel)
        tv_ok = view.findViewById(R.id.tv_ok)

        tv_title.text = title

        tv_ok.setOnClickListener {
            // The listener gets which = 1 and runs before dismiss(), while the dialog is still
            // showing.
            okClickListener?.onClick(dialog, 1)
            dismiss()
        }
        tv_cancel.setOnClickListener {
            dismiss()
        }
    }


    lateinit var tv_title: TextView
    lateinit var tv_cancel: TextView
    lateinit var tv_ok: TextView
}
