/*
 * Binds a searched product into a grid cell: image, name, an optional coin-deduction note and a
 * price block. Flash sale wins when it is running. Otherwise a started group buy shows the group
 * price, and otherwise the regular price shows, with member pricing either as the main price or in
 * its own label. Each branch sets the background, paint flags, colour and text of tv_price_label,
 * because a recycled row keeps what the last binding set. Tapping the cell opens the product
 * detail route with the product id.
 */
package com.garronex.mall.ui.shop

import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.utils.DateUtils
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.RoundBackgroundColorSpan
import java.text.SimpleDateFormat

class SearchProductAdapter : BaseQuickAdapter<HomeFindProduct, BaseViewHolder>(R.layout.item_search_product) {
    override fun convert(helper: BaseViewHolder?, item: HomeFindProduct?) {
        // A null item binds nothing, so the row keeps its previous contents.
        if (item == null) {
            return
        }
        ImageUtil.displayImage(helper?.getView<ImageView>(R.id.iv_product),item.pic.orEmpty(), 4, R.mipmap.icon_lxmc_default)
        val now = System.currentTimeMillis()
        val mFlashEndDate = item.flashEndDate
        val mFlashStartDate = item.flashStartDate
        // A recycled row may still show another product's member price; only the regular pricing
        // below shows it again.
        helper?.setVisible(R.id.tv_vip_price, false)
        // A flash sale counts only when both dates are present and start is at or before now and
        // end is after now; with start 10:00, end 12:00 and now exactly 12:00, the end check fails
        // and the other pricing is used.
        if (mFlashEndDate.isNullOrBlank() || mFlashStartDate.isNullOrBlank() || DateUtils.string2Millis(
                item.flashStartDate, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            ) > now || DateUtils.string2Millis(
                item.flashEndDate,
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            ) <= now
        ) {
            // A null groupBuyingStart counts as false.
            if (item.groupBuyingStart ?: false) {
                helper?.setVisible(R.id.tv_price_label, true)
                helper?.getView<TextView>(R.id.tv_price_label)?.background = ContextCompat.getDrawable(mContext,R.drawable.bg_price_label)
                helper?.getView<TextView>(R.id.tv_price_label)?.paint?.flags= Paint.ANTI_ALIAS_FLAG
                helper?.setText(R.id.tv_price_label,"拼团价")
                helper?.setTextColor(R.id.tv_price_label, ContextCompat.getColor(mContext,R.color.color_e23a47))
                helper?.setText(R.id.tv_product_price,"¥" + item.groupPrice)
            } else {
                // Clearing the background and setting only the strike-through flag undoes
                // group-buy styling left on a recycled row.
                helper?.getView<TextView>(R.id.tv_price_label)?.background = null
                helper?.getView<TextView>(R.id.tv_price_label)?.paint?.flags= Paint.STRIKE_THRU_TEXT_FLAG
                helper?.setText(R.id.tv_price_label,"¥" + item.originalPrice)
                helper?.setTextColor(R.id.tv_price_label, ContextCompat.getColor(mContext,R.color.color_c1c1c1))
                // The struck-through original price shows only when above zero, with null treated
                // as 0.
                helper?.setVisible(R.id.tv_price_label,(item.originalPrice ?: 0.0) > 0)
                val user = App.appConfig.user
                // Users with memberLevelId 1 get the member price as the main price when it
                // differs from realPrice, and tv_vip_price stays hidden.
                if (user != null && user.memberLevelId == 1 && item.vipPrice != item.realPrice) {
                    helper?.setText(
                        R.id.tv_product_price,
                        "会员价" + "¥" + LxmcUtils.formatYuanThousands(item.vipPrice.toString(), true)
                    )
                } else {
                    // Other users see the separate member label only when vipPrice is positive and
                    // differs from price, not realPrice. For example, vipPrice 80 with price 100
                    // shows it, and vipPrice 0 hides it.
                    helper?.setVisible(R.id.tv_vip_price,(item.vipPrice ?: 0.0) > 0&&item.vipPrice != item.price)
                    if ((item.vipPrice ?: 0.0) > 0)helper?.setText(R.id.tv_vip_price,"会员价" + item.vipPrice)
                    helper?.setText(R.id.tv_product_price,"¥" + LxmcUtils.formatYuanThousands(item.realPrice.toString(), true))
                }
            }
        } else {
            // flash sale is running: show the real price and the crossed-out regular price
            helper?.setText(R.id.tv_product_price,"¥" + LxmcUtils.formatYuanThousands(item.realPrice.toString(), true))
            helper?.setVisible(R.id.tv_price_label, true)
            helper?.getView<TextView>(R.id.tv_price_label)?.background = null
            helper?.getView<TextView>(R.id.tv_price_label)?.paint?.flags= Paint.STRIKE_THRU_TEXT_FLAG
            helper?.setText(R.id.tv_price_label,"¥" + item.price)
            helper?.setTextColor(R.id.tv_price_label, ContextCompat.getColor(mContext,R.color.color_c1c1c1))
        }
        val usePointLimit = item.usePointLimit
        // The span covers indices 0 to 4, exactly the four-character prefix, so changing the
        // prefix text means changing the span end too.
        val  productName :SpannableString= if ((usePointLimit ?: 0) > 0) {
            val spanString = SpannableString("牛币抵扣" + item.name)
            spanString.setSpan(
                RoundBackgroundColorSpan(),
                0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The shown amount is usePointLimit divided by 10, so 500 becomes 50 before
            // formatting.
            helper?.setText(R.id.tv_coupon_desc,"牛币可抵扣" + LxmcUtils.formatYuanThousands((item.usePointLimit?.div(10)).toString(), true) + "元")

            spanString
        } else {
            // Cleared so a recycled row does not keep another product's deduction note.
            helper?.setText(R.id.tv_coupon_desc,"")
            SpannableString(item.name)
        }

        helper?.setText(R.id.tv_product,productName)
        // Every bind sets a new listener, which replaces the old one, so a recycled row opens the
        // product it now shows.
        helper?.itemView?.setOnClickListener {
            ARouter.getInstance().build("/app/product_detail")
                .withLong("id",item.id)
                .navigation()
        }
    }
}
