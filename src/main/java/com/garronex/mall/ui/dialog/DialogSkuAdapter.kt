/*
 * Binds each SkuAdapterModel into a titled row whose nested RecyclerView shows the model's list as
 * wrapping tags through SkuItemAdapter. Every bind builds a new non-scrolling FlexboxLayoutManager
 * and a new child adapter for that row. A tap on a tag's tv_tag view is passed to callback along
 * with the row's position.
 */
package com.garronex.mall.ui.dialog

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.garronex.mall.R
import com.garronex.mall.ui.product.model.SkuAdapterModel

class DialogSkuAdapter : BaseQuickAdapter<SkuAdapterModel, BaseViewHolder>(R.layout.item_dialog_sku) {

    /**
     * Stays null until the owner sets it, and tag taps are dropped while it is null.
     */
    var callback: ProductSkuDialog.SkuCallback? = null

    override fun convert(helper: BaseViewHolder?, item: SkuAdapterModel?) {
        item?.let {
            helper?.setText(R.id.tv_sku_title, item.title)

            val recyclerView = helper?.getView<RecyclerView>(R.id.recyclerView)

            // Wrapping tag layout that never scrolls on its own
            val fixLayoutManage = object : FlexboxLayoutManager(mContext) {
                override fun canScrollVertically() = false

                override fun canScrollHorizontally() = false
            }
            fixLayoutManage.flexDirection = FlexDirection.ROW
            fixLayoutManage.flexWrap = FlexWrap.WRAP
            fixLayoutManage.alignItems = AlignItems.CENTER
            // The layout manager is only attached when the row layout actually contains this view.
            recyclerView?.let {
                recyclerView.layoutManager = fixLayoutManage
            }

            val adapter = SkuItemAdapter()
            recyclerView?.adapter = adapter
            adapter.setNewData(item.list)
            // Only taps on the tv_tag child view are handled, and taps anywhere else in the tag
            // are ignored.
            adapter.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.tv_tag) {
                    helper?.let {
                        // The tag index comes first and the group row second, so the third tag in
                        // the second group gives selectSp(2, 1); adapterPosition is read at tap
                        // time.
                        callback?.selectSp(position, helper.adapterPosition)
                    }
                }
            }
        }
    }
}
