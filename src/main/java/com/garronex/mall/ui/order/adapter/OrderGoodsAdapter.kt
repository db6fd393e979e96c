/*
 * Fills the product rows of one order inside a linear-layout container. For each position,
 * bindView wraps the supplied row view in a new holder, which finds its child views and fills them
 * from the matching OrderListItem in dataList. Each row shows the image, name, quantity and price,
 * and shows a marker only when takeInCabinet is 1. Tapping the row routes to the product detail
 * page with the product id and SKU id.
 */
package com.garronex.mall.ui.order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.ui.order.model.OrderListItem
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.xlinearlayout.LinearLayoutBaseAdapter

class OrderGoodsAdapter(context: Context,  itemLayoutId: Int) : LinearLayoutBaseAdapter<OrderListItem>(context, itemLayoutId) {

    override fun bindView(position: Int, inflate: View?, parent: ViewGroup?, isPinList: Boolean): View {
        // The row view must be non-null, or !! throws. A new holder is built on each call, so the
        // view lookups repeat every time.
        val holder = OrderGoodsViewHolder(inflate!!)
        holder.bindView(this.dataList[position])
        return inflate
    }

    inner class OrderGoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_img: ImageView = itemView.findViewById(R.id.iv_goods)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var tv_quantity: TextView = itemView.findViewById(R.id.tv_quantity)
        var tv_amount: TextView = itemView.findViewById(R.id.tv_amount)
        var tv_pre_product = itemView.findViewById<TextView>(R.id.tv_pre_product)

        var root_view = itemView.findViewById<RelativeLayout>(R.id.rl_root)

        fun bindView(data: OrderListItem) {
            ImageUtil.displayImage(iv_img, data.productPic, R.mipmap.icon_lxmc_default)
            tv_name.text = data.productName
            tv_quantity.text = "数量：x${data.productQuantity}"
            tv_amount.text = "¥${data.productPrice}"
            // Only the exact value 1 shows the marker. Any other value, including 0, sets GONE, so
            // the marker takes no space.
            tv_pre_product.visibility = if (data.takeInCabinet==1) View.VISIBLE else View.GONE

            root_view.setOnClickListener {
                // A null SKU id is sent as -1, so skuId is always passed as a long. For example,
                // productSkuId null gives skuId -1.
                ARouter.getInstance().build("/app/product_detail").withLong("id", data.productId).withLong("skuId", data.productSkuId
                        ?: -1).navigation()
            }
        }
    }
}
