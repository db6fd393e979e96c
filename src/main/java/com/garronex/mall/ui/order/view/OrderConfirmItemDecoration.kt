package com.garronex.mall.ui.order.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.app.App
import com.garronex.mall.utils.DeviceUtil

/**
 * Separates the cards of a vertical list (order confirmation, order lists, addresses) with a 10dp
 * gap above each.
 */
class OrderConfirmItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The first card gets the gap too. The value is converted to pixels for the screen's
        // density on every call.
        outRect.top = DeviceUtil.dip2px(App.context, 10f)
    }
}
