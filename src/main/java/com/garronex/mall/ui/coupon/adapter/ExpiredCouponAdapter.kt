/*
 * Status hooks for expired coupons: an expired-styled label, and a tap on it does nothing.
 */
package com.garronex.mall.ui.coupon.adapter

import com.garronex.mall.R
import com.garronex.mall.ui.coupon.CouponModel

class ExpiredCouponAdapter : BaseCouponAdapter() {
    override fun getTVStatusBackGround(): Int {
        return R.drawable.bg_coupon_expired
    }

    override fun getTVStatusText(): String {
        return "过期"
    }

    override fun onTVStatusCLick(item: CouponModel?) {
    }
}
