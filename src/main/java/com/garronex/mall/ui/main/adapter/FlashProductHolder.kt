/*
 * Holds one banner page showing a HomeFindProduct flash-sale entry. initView looks up the child
 * views into the nullable fields and strikes through the old price. updateUI then fills the image,
 * name, unit, yuan-prefixed prices and flash button, and routes button taps to the product detail
 * page with the product id.
 */
package com.garronex.mall.ui.main.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.convenientbanner.holder.Holder
import com.garronex.mall.R
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.utils.ImageUtil

class FlashProductHolder(val context: Context, val itemView: View?) : Holder<HomeFindProduct>(itemView) {

    /**
     * These fields stay null until initView runs. Before that, the safe calls in updateUI skip the
     * missing views.
     */
    var ivProduct: ImageView? = null
    var tvName: TextView? = null
    var tvDesc: TextView? = null
    var tvPrice: TextView? = null
    var tvOldPrice: TextView? = null
    var tvFlash: TextView? = null

    override fun updateUI(data: HomeFindProduct?) {
        data?.let {
            ImageUtil.displayImageCenterCrop(context, ivProduct, it.pic, 4)
            tvName?.text = it.name
            tvDesc?.text = it.unit
            tvPrice?.text = "¥" + it.flashPromotionPrice
            // The struck-through price shown here is originalPrice.
            tvOldPrice?.text = "¥" + it.originalPrice
            // A value of -1 shows the ended label on bg_14_1, 0 shows the grab label on bg_14, and
            // 1 shows the grab label on bg_14_1. Any other value keeps the button's previous text
            // and background.
            when(it.canFlash){
                -1 -> {
                    tvFlash?.text = "已结束"
                    tvFlash?.background = ContextCompat.getDrawable(context,R.drawable.bg_14_1)
                }
                0 ->{
                    tvFlash?.text = "马上抢"
                    tvFlash?.background = ContextCompat.getDrawable(context,R.drawable.bg_14)
                }
                1 ->{
                    tvFlash?.text = "马上抢"
                    tvFlash?.background = ContextCompat.getDrawable(context,R.drawable.bg_14_1)
                }
            }
            // Here it is the bound product, so each updateUI call replaces the listener with one
            // carrying the new id.
            tvFlash?.setOnClickListener { _ ->
                ARouter.getInstance().build("/app/product_detail")
                    .withLong("id",it.id)
                    .navigation()
            }
        }
    }

    override fun initView(itemView: View?) {
        ivProduct = itemView?.findViewById(R.id.iv_product)
        tvName = itemView?.findViewById(R.id.tv_name)
        tvDesc = itemView?.findViewById(R.id.tv_desc)
        tvPrice = itemView?.findViewById(R.id.tv_price)
        tvOldPrice = itemView?.findViewById(R.id.tv_old_price)
        tvFlash = itemView?.findViewById(R.id.tv_flash)
        tvOldPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }
}
