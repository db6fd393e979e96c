/*
 * Binds a HomeFindProduct to a product card with its image, price, price label, title and monthly
 * sales, plus a tap that opens /app/product_detail with the product id. The price area takes one
 * of three forms, checked in order: a flash sale running now, an active group buy, or a regular
 * product, which may show a member price.
 */
package com.garronex.mall.ui.category

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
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

class CategoryProductAdapter : BaseQuickAdapter<HomeFindProduct, BaseViewHolder>(R.layout.item_category_product) {
    override fun convert(helper: BaseViewHolder?, item: HomeFindProduct?) {
        item?.let {
            ImageUtil.displayImage(helper?.getView<ImageView>(R.id.iv_product), it.pic ?: "", 4, R.mipmap.icon_lxmc_default)

            val currentMs = System.currentTimeMillis()
            when {
                // The flash-sale form applies only when both dates are present and start <= now <
                // end. With start 10:00:00, end 12:00:00 and now 11:00:00, this branch wins even
                // when groupBuyingStart is true, because when takes the first match.
                !item.flashEndDate.isNullOrBlank() && !it.flashStartDate.isNullOrBlank() && DateUtils.string2Millis(item.flashStartDate, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) <= currentMs && DateUtils.string2Millis(item.flashEndDate, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) > currentMs -> {
                    //秒杀
                    //1.文字显示为秒杀价格
                    helper?.setText(R.id.tv_price, "¥" + LxmcUtils.formatYuanThousands(item.realPrice.toString(), true))
                    //2.标签显示为原价
                    helper?.getView<TextView>(R.id.tv_price_label)?.background = null
                    helper?.getView<TextView>(R.id.tv_price_label)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    helper?.setTextColor(R.id.tv_price_label, ContextCompat.getColor(mContext, R.color.color_c1c1c1))
                    helper?.setText(R.id.tv_price_label, "¥" + item.price)
                }
                item.groupBuyingStart == true -> {
                    //拼团
                    //1.文字显示 拼团价
                    helper?.setVisible(R.id.tv_price_label, true)
                    helper?.getView<TextView>(R.id.tv_price_label)?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_price_label)
                    // Assigning ANTI_ALIAS_FLAG replaces the whole flag set, which clears a
                    // strike-through left on a recycled row by the other branches.
                    helper?.getView<TextView>(R.id.tv_price_label)?.paint?.flags = Paint.ANTI_ALIAS_FLAG // 去除删除线
                    helper?.setText(R.id.tv_price_label, "拼团价")
                    helper?.setTextColor(R.id.tv_price_label, ContextCompat.getColor(mContext, R.color.color_e23a47))
                    //2.文字显示拼团价格
                    helper?.setText(R.id.tv_price, "¥" + item.realPrice)
                }
                else -> {
                    //普通商品
                    //1.标签显示原价
                    helper?.getView<TextView>(R.id.tv_price_label)?.background = null
                    helper?.getView<TextView>(R.id.tv_price_label)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG // 添加删除线
                    helper?.setText(R.id.tv_price_label, "¥" + item.originalPrice)
                    helper?.setTextColor(R.id.tv_price_label, ContextCompat.getColor(mContext, R.color.color_c1c1c1))
                    //2.如果高过0，显示
                    helper?.setVisible(R.id.tv_price_label, (item.originalPrice ?: 0.0) > 0)
                    //3文字显示商品价格
                    //3.1 如果是会员 显示VIP价格
                    val user = App.appConfig.user
                    // The member price shows only for a user with memberLevelId 1, and only when
                    // the product's vipPrice differs from realPrice. When the two are equal, the
                    // code falls through to the plain realPrice.
                    if (user != null && user.memberLevelId == 1 && item.vipPrice != item.realPrice) {
                        helper?.setText(R.id.tv_price, "会员价" + "¥" + LxmcUtils.formatYuanThousands(item.vipPrice.toString(), true))
                        //3.2 如果不是 显示商品售卖价格
                    } else {
                        helper?.setText(R.id.tv_price, "¥" + LxmcUtils.formatYuanThousands(item.realPrice.toString(), true))
                    }
                }
            }

            // 处理积分抵扣字样 积分限制参数>0说明使用积分 展示积分
            var spannableTitleUsePoint: SpannableString? = null
            // The elvis operator binds tighter than the comparison, so a null usePointLimit
            // becomes 0 and takes the plain-title branch.
            if (item.usePointLimit ?: 0 > 0) {
                spannableTitleUsePoint = SpannableString("牛币抵扣" + item.name)
                // The span covers indices 0 to 4, which is exactly the four-character prefix added
                // above, so only that prefix gets the rounded background.
                spannableTitleUsePoint.setSpan(RoundBackgroundColorSpan(), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                spannableTitleUsePoint = SpannableString(item.name)
            }

            helper?.setText(R.id.tv_product, spannableTitleUsePoint)
            helper?.setText(R.id.tv_coupon_desc, "月售：" + item.sale)
            // Setting the listener on each bind replaces the one a recycled view had, so a tap
            // opens the product this row now shows.
            helper?.itemView?.setOnClickListener {
                ARouter.getInstance()
                        .build("/app/product_detail")
                        .withLong("id", item.id)
                        .navigation()
            }
        }
    }
}
