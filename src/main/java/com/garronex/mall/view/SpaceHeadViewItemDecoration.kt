package com.garronex.mall.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * As SpaceItemDecoration, for a grid whose adapter position 0 is a full-width head view: the head
 * gets no offset and the columns are counted from position 1.
 */
class SpaceHeadViewItemDecoration(private val space: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Minus one so the head becomes -1 and the first grid item column 0; NO_POSITION becomes
        // -2.
        val position = parent.getChildAdapterPosition(view) - 1
        if (position < 0) return
        val column = position % spanCount
        // E.g. space 30, 3 columns: left/right 30/10, 20/20, 10/30. Each cell loses 40, and every
        // gap is 30.
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        // Only the first row gets space above; every row gets it below.
        if (position < spanCount) outRect.top = space
        outRect.bottom = space
    }
}
