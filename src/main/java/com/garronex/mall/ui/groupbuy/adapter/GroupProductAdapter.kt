/*
 * Fills each group-buy product row with the image, the group price, the struck-through original
 * price, the name with an optional highlighted prefix, and the sold count. Tapping the row opens
 * the product detail route with the item id. Every view is set on each bind, so a recycled row
 * does not keep values from an earlier product.
 */
package com.garronex.mall.ui.groupbuy.adapter

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.RoundBackgroundColorSpan

class GroupProductAdapter : BaseQuickAdapter<HomeFindProduct, BaseViewHolder>(R.layout.item_group_product) {
    override fun convert(helper: BaseViewHolder?, item: HomeFindProduct?) {
        item?.let {
            ImageUtil.displayImage(helper?.getView<ImageView>(R.id.iv_product), item.pic ?: "", 4, R.mipmap.icon_lxmc_default)
            helper?.setText(R.id.tv_price, "¥${item.groupPrice}")
            helper?.setVisible(R.id.tv_price_label,true)
            helper?.getView<TextView>(R.id.tv_price_label)?.let {
                it.background = null
            }
            // strike through the original price
            helper?.getView<TextView>(R.id.tv_price_label)?.let {
                it.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            }

            helper?.setText(R.id.tv_price_label, "¥${item.originalPrice}")
            helper?.setTextColor(R.id.tv_price_label, ContextCompat.getColor(mContext, R.color.color_c1c1c1))

            var productName: SpannableString
            // A null usePointLimit counts as zero, so the prefix appears only when the limit is
            // positive.
            if ((item.usePointLimit ?: 0) > 0) {
                productName = SpannableString("牛币抵扣${item.name}")
                // The prefix is four characters long, so the span from 0 to 4 covers exactly the
                // prefix. For a name "Tea", the row shows the prefix followed by "Tea", and only
                // the first four characters get the rounded background.
                productName.setSpan(RoundBackgroundColorSpan(), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                productName = SpannableString(item.name)
            }
            helper?.setText(R.id.tv_product, productName)

            helper?.setText(R.id.tv_coupon_desc, "已团：${item.sale}")
            // The listener is replaced on every bind and captures this item. A reused row
            // therefore opens the id of the product it now shows.
            helper?.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ARouter.getInstance().build("/app/product_detail").withLong("id", item.id).navigation()
                }

            })
        }
    }
}
