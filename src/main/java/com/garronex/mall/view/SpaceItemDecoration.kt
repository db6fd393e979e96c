package com.garronex.mall.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing of space pixels around and between the cells of a grid of spanCount columns,
 * outer edges included, with equal cell widths. The one-argument form serves the three-per-row
 * subject grid.
 */
class SpaceItemDecoration(private val space: Int, private val spanCount: Int = 3) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // NO_POSITION (-1) for a view with no adapter position, which gets no offset.
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        // E.g. space 12, 3 columns: left/right 12/4, 8/8, 4/12, equal 16 per cell. A space not
        // divisible by spanCount rounds down a pixel.
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        if (position < spanCount) outRect.top = space
        outRect.bottom = space
    }
}
