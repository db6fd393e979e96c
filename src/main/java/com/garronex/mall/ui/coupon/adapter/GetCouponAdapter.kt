/*
 * Lists CouponAvailableModel entries the user can claim, using the item_coupon_available layout.
 * convert draws the amount with a small yuan sign and large digits, and hides the end-time and
 * note rows when they are empty. It then switches the status button between claimed and claimable
 * styles. Tapping an unclaimed coupon hands it to the GetCouponCallback supplied by the host.
 */
package com.garronex.mall.ui.coupon.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.coupon.model.CouponAvailableModel
import com.garronex.mall.utils.LxmcUtils

class GetCouponAdapter(var callback: GetCouponCallback) : BaseQuickAdapter<CouponAvailableModel, BaseViewHolder>(R.layout.item_coupon_available) {
    override fun convert(helper: BaseViewHolder?, item: CouponAvailableModel?) {
        if (item != null) {
            item.apply {
                val amount = SpannableString("¥" + LxmcUtils.formatYuanThousands(this.amount.toString(), true))
                amount.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                amount.setSpan(AbsoluteSizeSpan(45, true), 1, amount.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                helper?.setText(R.id.tv_coupon_amount, amount)

                helper?.setText(R.id.tv_coupon_name,this.name)

                if(TextUtils.isEmpty(this.endTime)){
                    // setGone's boolean is a visibility flag. false hides the row when endTime is
                    // null or empty, and true shows it again on a recycled holder.
                    helper?.setGone(R.id.tv_coupon_time,false)
                }else{
                    helper?.setGone(R.id.tv_coupon_time,true)
                    helper?.setText(R.id.tv_coupon_time,this.endTime)
                }

                if(TextUtils.isEmpty(this.note)){
                    helper?.setGone(R.id.tv_coupon_note,false)
                }else{
                    helper?.setGone(R.id.tv_coupon_note,true)
                    helper?.setText(R.id.tv_coupon_note,this.note)
                }
                
                // Text and background are set in both branches because recycled holders keep the
                // previous row's styling.
                if(this.hasGet){
                    helper?.setText(R.id.tv_coupon_status,"已领取")
                    helper?.getView<TextView>(R.id.tv_coupon_status)?.background = ContextCompat.getDrawable(mContext,R.drawable.bg_coupon_expired)
                }else{
                    helper?.setText(R.id.tv_coupon_status,"领取")
                    helper?.getView<TextView>(R.id.tv_coupon_status)?.background = ContextCompat.getDrawable(mContext,R.drawable.bg_coupon_use)
                }
                // The listener captures this item and reads hasGet when the tap happens. A coupon
                // marked claimed after binding still ignores taps, even without a rebind.
                helper?.getView<TextView>(R.id.tv_coupon_status)?.setOnClickListener { 
                    if(this.hasGet){
                        return@setOnClickListener
                    }
                    callback.getCoupon(this)
                }
            }
        }
    }

    interface GetCouponCallback{
        fun getCoupon(coupon:CouponAvailableModel)
    }
}
