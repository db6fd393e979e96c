/*
 * Status hooks for the WaitCouponFragment list. They use the same label and background as
 * UseCouponAdapter, but a tap ignores the item and navigates through ARouter to /app/main.
 */
package com.garronex.mall.ui.coupon.adapter

import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.ui.coupon.CouponModel

class WaitCouponAdapter : BaseCouponAdapter() {
    override fun onTVStatusCLick(item: CouponModel?) {
        ARouter.getInstance().build("/app/main").navigation()
    }

    override fun getTVStatusText(): String {
        return "使用"
    }

    override fun getTVStatusBackGround(): Int {
        return R.drawable.bg_coupon_use
    }

}
