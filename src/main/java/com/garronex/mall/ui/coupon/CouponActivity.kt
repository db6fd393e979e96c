/*
 * Shows the user's coupons in two tabs: unused coupons first, then expired ones.
 */
package com.garronex.mall.ui.coupon

import com.alibaba.android.arouter.facade.annotation.Route
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseTabLayoutActivity
import com.garronex.mall.view.LxmcToolbar

/**
 * 我的优惠券
 */
@Route(path = "/app/coupon")
class CouponActivity : BaseTabLayoutActivity<CouponModel>() {
    override fun initTitleAndFragment() {
        val titleBar: LxmcToolbar = findViewById(R.id.titleBar)
        initTitleBar(titleBar, "我的优惠券")

        // Titles and fragments are matched by position, so both lists must be added in the same
        // order.
        titles.add("未使用")
        titles.add("已过期")
        fragments.add(WaitCouponFragment())
        fragments.add(ExpiredCouponFragment())
    }
}
