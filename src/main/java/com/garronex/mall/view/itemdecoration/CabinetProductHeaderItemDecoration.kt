/*
 * Spaces a three-column RecyclerView grid from adapter position 0, giving each item a 5dp top gap
 * and side gaps set by its column.
 */
package com.garronex.mall.view.itemdecoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garronex.mall.app.App
import com.garronex.mall.utils.DeviceUtil

class CabinetProductHeaderItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Positions 0, 1, 2 are left, middle and right: right 0 plus left 5, then right 5 plus
        // left 0, gives 5dp between columns and 5dp at both outer edges.
        when (parent.getChildAdapterPosition(view) % 3) {
            0 -> outRect.set(
                DeviceUtil.dip2px(App.context, 5f),
                DeviceUtil.dip2px(App.context, 5f),
                0,
                0
            )
            1 -> {
                outRect.set(
                    DeviceUtil.dip2px(App.context, 5f),
                    DeviceUtil.dip2px(App.context, 5f),
                    DeviceUtil.dip2px(App.context, 5f),
                    0
                )
            }
            2 -> outRect.set(
                0,
                DeviceUtil.dip2px(App.context, 5f),
                DeviceUtil.dip2px(App.context, 5f),
                0
            )
        }
    }
}
