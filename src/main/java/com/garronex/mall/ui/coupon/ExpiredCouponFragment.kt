/*
 * Expired tab of the coupon screen. It requests coupon type 1 and renders the rows with
 * ExpiredCouponAdapter.
 */
package com.garronex.mall.ui.coupon

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.ui.coupon.adapter.ExpiredCouponAdapter

/**
 * 我的优惠券 --> 已过期
 */
class ExpiredCouponFragment : BaseCouponFragment() {
    override fun getAdapter(): BaseQuickAdapter<CouponModel, BaseViewHolder> = ExpiredCouponAdapter()

    override fun getType(): Int = 1
}
