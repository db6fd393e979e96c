/*
 * Binds product cards for a home-page list: image, a price area, the name with an optional
 * point-deduction badge, navigation to the detail page, add-to-cart buttons and an in-cart
 * quantity badge. The price area follows a fixed priority: a live flash-sale window comes first,
 * then group buying, then a normal price with an optional member price. One label view is reused
 * for either a struck-through original price or a group-buy tag. Because view holders are
 * recycled, each branch resets that label's background, paint flags, text and colour. The cart
 * count is read from CartHelper each time a row is bound.
 */
package com.garronex.mall.ui.main

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.ui.cart.CartHelper
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.utils.DateUtils
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.RoundBackgroundColorSpan

import android.text.SpannableString
import android.text.Spanned

import java.text.SimpleDateFormat

/**
 * 主页商品找同款适配器
 */
class HomeProductAdapter : BaseQuickAdapter<HomeFindProduct, BaseViewHolder>(R.layout.item_home_product) {
    /**
     * Null items return before any view is touched, so a recycled row keeps whatever it showed
     * last.
     */
    override fun convert(helper: BaseViewHolder?, item: HomeFindProduct?) {
        if (item == null) {
            return
        }

        ImageUtil.displayImage(helper?.getView<ImageView>(R.id.iv_product), item.pic ?: "", 4, R.mipmap.icon_lxmc_default)

        // 添加购物车按钮状态设置
        if (item.groupBuyingStart == true) {
            helper?.setVisible(R.id.rl_addcart, false)
        } else {
            helper?.setVisible(R.id.rl_addcart, false)
        }

        // 根据时间判断是否秒杀
        val currentTimeMillis = System.currentTimeMillis()
        // Flash pricing applies only when both dates are present and start <= now < end, with both
        // dates parsed as "yyyy-MM-dd HH:mm:ss". For a 10:00–12:00 window, 11:00 counts as flash
        // and 12:00 does not.
        if (item.flashEndDate.isNullOrBlank().not() && item.flashStartDate.isNullOrBlank().not() && DateUtils.string2Millis(item.flashStartDate, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) <= currentTimeMillis && DateUtils.string2Millis(item.flashEndDate, SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) > currentTimeMillis) {
            // 秒杀商品
            // 如果在秒杀时间内显示秒价
            helper?.setText(R.id.tv_product_price, "¥"+ LxmcUtils.formatYuanThousands(item.realPrice.toString(), true))
            // 秒杀不显示标签
            helper?.setVisible(R.id.tv_price_label, true)
            helper?.getView<TextView>(R.id.tv_price_label)?.background = null
            // Assigning flags replaces all paint flags, so the label is left with strike-through
            // alone.
            helper?.getView<TextView>(R.id.tv_price_label)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            // 显示原价
            helper?.setText(R.id.tv_price_label, "¥"+ item.price)
            // 文字色值
            helper?.setTextColor(R.id.tv_price_label, ContextCompat.getColor(mContext, R.color.color_c1c1c1))
        } else if (item.groupBuyingStart == true) {
            // 拼团商品
            helper?.setVisible(R.id.tv_price_label, true)
            // 拼团商品设置拼团标签，均价为拼团均价
            helper?.getView<TextView>(R.id.tv_price_label)?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_price_label)  // 商品标签--拼团
            // Replacing the flags with anti-alias alone removes any strike-through left over from
            // a recycled flash or normal row.
            helper?.getView<TextView>(R.id.tv_price_label)?.paint?.flags = Paint.ANTI_ALIAS_FLAG
            helper?.setText(R.id.tv_price_label, "拼团价")
            helper?.setTextColor(R.id.tv_price_label, ContextCompat.getColor(mContext, R.color.color_e23a47))
            helper?.setText(R.id.tv_product_price, "¥"+ LxmcUtils.formatYuanThousands(item.groupPrice.toString(), true))
        } else {
            // 正常商品
            // 去除标签默认背景
            helper?.getView<TextView>(R.id.tv_price_label)?.background = null                   // 商品标签

            helper?.getView<TextView>(R.id.tv_price_label)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            helper?.setText(R.id.tv_price_label, "¥"+ item.originalPrice)
            // This when has only an else branch, so its body always runs.
            when {
                // 文字色值
                else -> {
                    helper?.setTextColor(R.id.tv_price_label, ContextCompat.getColor(mContext, R.color.color_c1c1c1))
                    // Hides the original-price label when originalPrice is null or not above zero.
                    helper?.setVisible(R.id.tv_price_label, (item.originalPrice ?: 0.0) > 0) //设置商品原价是否显示
                    // 只为普通会员显示 会员价户， 否则 显示零售价
                    val user = App.appConfig.user
                    // The member price is shown only to a logged-in user with memberLevelId 1, and
                    // only when vipPrice differs from realPrice; in every other case realPrice is
                    // shown.
                    if (user != null && user.memberLevelId == 1 && item.vipPrice != item.realPrice) {
                        helper?.setText(R.id.tv_product_price, "会员价"+ "¥" +  LxmcUtils.formatYuanThousands(item.vipPrice.toString(), true))
                    } else {
                        helper?.setText(R.id.tv_product_price, "¥" + LxmcUtils.formatYuanThousands(item.realPrice.toString(), true))
                    }
                }
            }

        }

        var productName: SpannableString
        // 减牛豆
        if (item.usePointLimit ?: 0 > 0) {
            productName = SpannableString("牛币抵扣" + item.name)
            // The added prefix is four characters long, so span 0..4 puts the rounded badge
            // background on the prefix alone.
            productName.setSpan(RoundBackgroundColorSpan(), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Divides the point limit by ten before formatting; for example, 250 is shown as 25.
            helper?.setText(R.id.tv_coupon_desc, "牛币可抵扣" + LxmcUtils.formatYuanThousands((item.usePointLimit?.div(10)).toString(), true) + "元")

            // With BaseViewHolder, setGone(id, true) makes the view visible and false collapses
            // it, so the coupon text appears only in this branch.
            helper?.setGone(R.id.tv_coupon_desc, true)
        } else {
            productName = SpannableString(item.name)
            helper?.setText(R.id.tv_coupon_desc, "")
            helper?.setGone(R.id.tv_coupon_desc, false)
        }

        helper?.setText(R.id.tv_product, productName)


        // Opens the product detail route with this item's id.
        helper?.itemView?.setOnClickListener {
            ARouter.getInstance()
                    .build("/app/product_detail")
                    .withLong("id", item.id)
                    .navigation()
        }
        // 自提商品加入购物车操作
        if (item.inCabinet == 0 && item.takeInCabinet == 1) {
            helper?.setVisible(R.id.tv_add_cart_prew, true)
            helper?.setVisible(R.id.tv_add_cart, false)

        } else {
            helper?.setVisible(R.id.tv_add_cart, true)
            helper?.setVisible(R.id.tv_add_cart_prew, false)
        }
        helper?.getView<TextView>(R.id.tv_add_cart)?.setOnClickListener {
            CartHelper.addCart(item.id, -1, 1)
        }
        helper?.getView<TextView>(R.id.tv_add_cart_prew)?.setOnClickListener {
            CartHelper.addCart(item.id, -1, 1)
        }
        // The quantity badge is shown only when the cart already holds this product. Its text is
        // set even when it is hidden.
        helper?.setVisible(R.id.tv_product_quantity,CartHelper.getProductQuantityInCart(item.id) >0)
        helper?.setText(R.id.tv_product_quantity,CartHelper.getProductQuantityInCart(item.id).toString())
    }
}
