/*
 * Coupon list fragment that draws its rows with WaitCouponAdapter and returns 0 from getType to
 * BaseCouponFragment.
 */
package com.garronex.mall.ui.coupon

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.ui.coupon.adapter.WaitCouponAdapter

class WaitCouponFragment : BaseCouponFragment() {
  override fun getAdapter(): BaseQuickAdapter<CouponModel, BaseViewHolder> {
    return WaitCouponAdapter()
  }

  override fun getType(): Int {
    return 0
  }
}
