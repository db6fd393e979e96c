package com.garronex.mall.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Horizontal bar of how much of a target is reached, e.g. units sold of a group-buy's target.
 */
class MyProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal) {

    fun setTotalAndCurrentCount(total: Int, current: Int) {
        // Max first: ProgressBar clamps progress to the current max, so 150 of 200 set under the
        // old max 100 would stop at 100.
        max = total
        progress = current
    }
}
