/*
 * Loads coupons for a list tab. initData asks the service for the coupons matching the subclass's
 * getType() value, then hands the result to onRequestSuccess or the failure to onReqeustFail.
 */
package com.garronex.mall.ui.coupon

import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment

/**
 * 基础优惠券
 */
abstract class BaseCouponFragment : BaseRecyclerFragment<CouponModel>() {

    override fun initData() {
        addRequest(RetrofitManager.service.couponList(getType()))
            .subscribe({
                onRequestSuccess(it)
            }, {
                onReqeustFail()
            })
    }

    /**
     * 优惠券类型
     */
    abstract fun getType(): Int

    override fun isEnableRefresh(): Boolean = true

}
