/*
 * Adds spacing around the home page product items whose view type is 7, counting their positions
 * from the first type-7 item. Items at even offsets from that start get a 10dp left inset, while
 * odd ones get 5dp left and 10dp right insets; both get a 5dp top inset.
 */
package com.garronex.mall.view.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.app.App
import com.garronex.mall.utils.DeviceUtil

/**
 * <pre>
 *     desc   : 首页商品列表 ItemDecoration
 * </pre>
 */
class HomeProductItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val adapter = parent.adapter
        adapter?.apply {
            if (adapter.getItemViewType(parent.getChildAdapterPosition(view)) != 7)
                return
            val itemCount=adapter.itemCount?:0
            // Scans from adapter position 0 for the first type-7 item and falls back to 0 if none
            // is found.
            val startIndex= (0..itemCount).firstOrNull{
                adapter.getItemViewType(it)==7
            }?:0
            // For example, if startIndex is 3 and this child is at position 4, the offset is 1,
            // which is odd, so the second branch applies.
            val position = parent.getChildAdapterPosition(view)-startIndex
            if (position%2==0){
                outRect.set(DeviceUtil.dip2px(App.context, 10f), DeviceUtil.dip2px(App.context,5f), 0, 0)
            }else{
                outRect.set(DeviceUtil.dip2px(App.context, 5f), DeviceUtil.dip2px(App.context,5f), DeviceUtil.dip2px(App.context, 10f), 0)
            }

        }
    }
}
