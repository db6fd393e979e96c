package com.garronex.mall.view.itemdecoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garronex.mall.app.App
import com.garronex.mall.utils.DeviceUtil

/**
 * Two-column spacing with no header, so even positions are the left column and odd ones the right;
 * every gap, outer edges included, is 5dp.
 */
class CabinetProductItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // NO_POSITION % 2 is -1, which matches neither branch, so that view gets no offset.
        when (parent.getChildAdapterPosition(view) % 2) {
            // Left column: 5dp left and top. With the right column's 5dp left, the middle gap is
            // also 5dp. No row has space below.
            0 -> outRect.set(
                DeviceUtil.dip2px(App.context, 5f),
                DeviceUtil.dip2px(App.context, 5f),
                0,
                0
            )
            1 -> outRect.set(
                DeviceUtil.dip2px(App.context, 5f),
                DeviceUtil.dip2px(App.context, 5f),
                DeviceUtil.dip2px(App.context, 5f),
                0
            )
        }
    }
}
