package com.garronex.mall.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/**
 * The spinning progress indicator of the loading dialog (CustomLoading); start() shows it spinning.
 */
class MaterialProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    /**
     * Indeterminate, so it spins with no value set; nothing here stops or hides it.
     */
    fun start() {
        isIndeterminate = true
        visibility = View.VISIBLE
    }
}
