/*
 * Binds CouponModel items into the shared item_new_coupon row. convert fills in the amount, name,
 * note and end time from each item, then styles the status TextView through three abstract hooks.
 * Subclasses therefore only choose the label, the drawable and what a tap does.
 */
package com.garronex.mall.ui.coupon.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.coupon.CouponModel
import com.garronex.mall.utils.LxmcUtils

abstract class BaseCouponAdapter : BaseQuickAdapter<CouponModel, BaseViewHolder>(R.layout.item_new_coupon){
    override fun convert(helper: BaseViewHolder?, item: CouponModel?) {
        if (item != null) {
            item.coupon?.apply {
                val amount = SpannableString("¥" + LxmcUtils.formatYuanThousands(this.amount.toString(), true))
                // The first character, the yuan sign, is drawn at 12dp and the rest at 45dp; the
                // true flag means dip units. A string of length 6 gets the spans [0,1) and [1,6).
                amount.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                amount.setSpan(AbsoluteSizeSpan(45, true), 1, amount.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                helper?.setText(R.id.tv_coupon_money, amount)

                helper?.setText(R.id.tv_coupon_name,this.name)

                helper?.setText(R.id.tv_coupon_note,this.note)
            }
        }
        // The end time is bound even when coupon is null, as long as the item exists.
        if(item != null){
            helper?.setText(R.id.tv_coupon_time,item.endTime)
        }
        val tvStatus = helper?.getView<TextView>(R.id.tv_coupon_status)
        tvStatus?.background = ContextCompat.getDrawable(mContext,getTVStatusBackGround())
        tvStatus?.text = getTVStatusText()
        // item may be null here; each subclass decides how to handle that.
        tvStatus?.setOnClickListener {
            onTVStatusCLick(item)
        }
    }

    abstract fun onTVStatusCLick(item: CouponModel?)

    abstract fun getTVStatusText(): String

    @DrawableRes
    abstract fun getTVStatusBackGround(): Int
}
