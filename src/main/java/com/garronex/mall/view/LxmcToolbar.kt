package com.garronex.mall.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garronex.mall.R

class LxmcToolbar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var backClickListener: OnClickListener? = null
    var iv_back: ImageView
    var tv_title: TextView
    var ll_right: LinearLayout

    init {
        // Inflated without attaching, then added explicitly below so the toolbar wraps the
        // inflated root.
        val view = LayoutInflater.from(context).inflate(R.layout.view_lxmc_toolbar, this, false)
        iv_back = view.findViewById(R.id.iv_back)!!
        tv_title = view.findViewById(R.id.tv_title)!!
        ll_right = view.findViewById(R.id.ll_right)!!
        // Reads the listener at click time, so a listener set after construction still takes
        // effect.
        iv_back.setOnClickListener { backClickListener?.onClick(it) }
        addView(view)
    }

    /**
     * color is a color resource id, not a color int; it is resolved through the context.
     */
    fun setTitle(title: String, color: Int = R.color.color_000000) {
        tv_title.text = title
        tv_title.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setIvBackRes(resId: Int) {
        iv_back.setImageResource(resId)
    }

    fun setBackClickLister(onClickListener: OnClickListener) {
        this.backClickListener = onClickListener
    }

    fun addRightView(view: View) {
        ll_right.addView(view)
    }

    fun showRightView(show: Boolean) {
        ll_right.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun removeAllRightViews() {
        ll_right.removeAllViews()
    }

    fun hideBackIv() {
        iv_back.visibility = View.GONE
    }

    /**
     * Despite its name, true shows the right area and false hides it, same as showRightView.
     */
    fun hideRightView(show: Boolean) {
        ll_right.visibility = if (show) View.VISIBLE else View.GONE
    }
}
