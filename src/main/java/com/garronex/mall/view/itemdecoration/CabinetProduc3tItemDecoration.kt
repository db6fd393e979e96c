/*
 * Spaces a three-column RecyclerView grid in which adapter position 0 gets no offsets, so columns
 * count from position 1; every later item gets a 5dp top gap and side gaps set by its column.
 */
package com.garronex.mall.view.itemdecoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garronex.mall.app.App
import com.garronex.mall.utils.DeviceUtil

class CabinetProduc3tItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) return
        // Row 1, 2, 3: right 0 plus left 5, then right 5 plus left 0, gives 5dp between columns
        // and 5dp at both outer edges.
        when (parent.getChildAdapterPosition(view) % 3) {
            0 -> outRect.set(
                0,
                DeviceUtil.dip2px(App.context, 5f),
                DeviceUtil.dip2px(App.context, 5f),
                0
            )
            1 -> {
                outRect.set(
                    DeviceUtil.dip2px(App.context, 5f),
                    DeviceUtil.dip2px(App.context, 5f),
                    0,
                    0
                )
            }
            2 -> outRect.set(
                DeviceUtil.dip2px(App.context, 5f),
                DeviceUtil.dip2px(App.context, 5f),
                DeviceUtil.dip2px(App.context, 5f),
                0
            )
        }
    }
}
