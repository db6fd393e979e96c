package com.garronex.mall.view

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.lxj.xpopup.core.CenterPopupView
import com.garronex.mall.R

class CustomLoading(context: Context) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        // Progress view is looked up after super.onCreate, when the layout from getImplLayoutId
        // has been inflated.
        val progressBar = findViewById<MaterialProgressBar>(R.id.progress)
        progressBar?.start()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.loading_dialog
    }

    /**
     * Transparent background so only the layout's own loading view shows.
     */
    override fun getBackground(): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.transparent)
    }
}
