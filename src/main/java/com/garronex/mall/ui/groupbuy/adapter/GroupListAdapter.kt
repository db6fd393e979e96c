/*
 * Binds each Group to a shop_list_item row showing its logo, name, rating and owner name, an
 * optional join control, and a strip of product thumbnails. When showJoin is true the join area is
 * shown, its look follows item.joined, and taps on it reach the adapter's child-click listener.
 * The thumbnail strip is cleared and rebuilt on every bind.
 */
package com.garronex.mall.ui.groupbuy.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Group
import com.garronex.mall.utils.dp2px
import com.garronex.mall.utils.takeDrawable
import com.garronex.mall.utils.ImageUtil

class GroupListAdapter(val showJoin: Boolean) : BaseQuickAdapter<Group, BaseViewHolder>(R.layout.shop_list_item) {

    override fun convert(helper: BaseViewHolder, item: Group) {
        ImageUtil.displayImage(helper.getView<ImageView>(R.id.store_img), item.logo, mContext.dp2px(8), R.drawable.white)
        helper.setText(R.id.shop_name, item.name)
        helper.setText(R.id.shop_rate, "评价${item.rate}")
        helper.setText(R.id.shop_salecount, "团长：${item.ownerName}")
        //加入此团、加入按钮
        var joinTv = helper.getView<TextView>(R.id.join_status_tv)
        // When showJoin is false the join area's visibility is not touched, so it keeps whatever
        // the layout declares.
        if (showJoin) {
            helper.setVisible(R.id.join_status, true)
            if (item.joined) {
                joinTv.setCompoundDrawables(null, null, null, null)
                joinTv.setText("已加入")
                helper.setVisible(R.id.join_status_mask, true)
            } else {
                var plusIcon = mContext.takeDrawable(R.drawable.plus)
                // A compound drawable must have bounds or it is not drawn; its minimum size keeps
                // the icon's natural dimensions.
                plusIcon?.setBounds(0, 0, plusIcon.minimumWidth, plusIcon.minimumHeight)
                joinTv.setCompoundDrawables(plusIcon, null, null, null)
                joinTv.setText("加入")
                helper.setVisible(R.id.join_status_mask, false)
            }
            helper.addOnClickListener(R.id.join_status)
        }
        //团长精选
        var productsLy = helper.getView<LinearLayout>(R.id.subject_product)
        // Rows are recycled, so a previous item's thumbnails must be removed first or they would
        // pile up.
        productsLy.removeAllViews()
        // A null product list gives len 0, so the loop is skipped and the strip stays empty.
        val len = item.products?.size ?: 0
        for (i in 0 until len) {
            // Breaks once i reaches 4, so at most four thumbnails show; six products display
            // indices 0 to 3.
            if (i > 3) break
            var productItemView = mLayoutInflater.inflate(R.layout.shop_list_product_item, null)
            var productView = productItemView.findViewById<ImageView>(R.id.product_pic)
            ImageUtil.displayImage(productView, item.products!![i].pic, mContext.dp2px(4), R.drawable.white)
            productsLy.addView(productItemView)
        }
    }


}
