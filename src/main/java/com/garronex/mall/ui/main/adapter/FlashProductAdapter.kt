/*
 * Fills item views for a LinearLayoutBaseAdapter list of HomeFindProduct flash-sale entries.
 * bindView wraps the given view in a fresh FlashViewHolder, which looks up the child views,
 * strikes through the old price, and writes the image, name, unit, prices and button state.
 * Tapping the button routes to the product detail page with the product id.
 */
package com.garronex.mall.ui.main.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.xlinearlayout.LinearLayoutBaseAdapter

class FlashProductAdapter(context: Context, itemLayoutId: Int, list: ArrayList<HomeFindProduct>) :
    LinearLayoutBaseAdapter<HomeFindProduct>(context, itemLayoutId, list) {

    /**
     * convertView must be non-null, and it is returned as the row view. A new holder is built on
     * every call, so the view lookups and the strike-through setup rerun on each bind, and newView
     * is not consulted.
     */
    override fun bindView(position: Int, convertView: View?, parent: ViewGroup?, newView: Boolean): View {
        val holder = FlashViewHolder(convertView!!)
        holder.bindView(dataList[position])
        return convertView
    }

    inner class FlashViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivProduct: ImageView = itemView.findViewById(R.id.iv_product)
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var tvDesc: TextView = itemView.findViewById(R.id.tv_desc)
        var tvPrice: TextView = itemView.findViewById(R.id.tv_price)
        var tvOldPrice: TextView = itemView.findViewById(R.id.tv_old_price)
        var tvFlash: TextView = itemView.findViewById(R.id.tv_flash)

        init {
            tvOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }

        fun bindView(data: HomeFindProduct) {
            ImageUtil.displayImageCenterCrop(context, ivProduct, data.pic, 4)
            tvName.text = data.name
            tvDesc.text = data.unit
            // Prices are shown as the yuan sign followed by the raw value, so 9.9 becomes ¥9.9.
            // The struck-through tvOldPrice shows price.
            tvPrice.text = "¥" + data.flashPromotionPrice
            tvOldPrice.text = "¥" + data.price
            // A value of -1 shows the ended label on bg_14_1. Both 0 and 1 show the grab label, 0
            // on bg_14 and 1 on bg_14_1. Any other value leaves the text and background from the
            // view's previous bind.
            when (data.canFlash) {
                -1 -> {
                    tvFlash.text = "已结束"
                    tvFlash.background = ContextCompat.getDrawable(context, R.drawable.bg_14_1)
                }
                0 -> {
                    tvFlash.text = "马上抢"
                    tvFlash.background = ContextCompat.getDrawable(context, R.drawable.bg_14)
                }
                1 -> {
                    tvFlash.text = "马上抢"
                    tvFlash.background = ContextCompat.getDrawable(context, R.drawable.bg_14_1)
                }
            }
            // The listener captures this bind's data, so rebinding the view replaces it with a
            // listener for the current product's id.
            tvFlash.setOnClickListener {
                ARouter.getInstance().build("/app/product_detail")
                    .withLong("id",data.id)
                    .navigation()
            }
        }
    }

}
