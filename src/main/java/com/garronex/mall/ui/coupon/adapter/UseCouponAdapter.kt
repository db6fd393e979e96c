/*
 * Status hooks for coupons that can be applied: a use button that forwards the tapped item, when
 * it is non-null, to an optional UseCouponCallback. With a null callback, taps do nothing.
 */
package com.garronex.mall.ui.coupon.adapter

import com.garronex.mall.R
import com.garronex.mall.ui.coupon.CouponModel

class UseCouponAdapter(val callback: UseCouponCallback?) : BaseCouponAdapter(){
    override fun onTVStatusCLick(item: CouponModel?) {
        if (item != null) {
            callback?.useCouponCallback(item)
        }
    }

    override fun getTVStatusBackGround(): Int {
        return R.drawable.bg_coupon_use
    }

    override fun getTVStatusText(): String {
        return "使用"
    }

    interface UseCouponCallback{
         fun useCouponCallback(item:CouponModel)
    }
}
