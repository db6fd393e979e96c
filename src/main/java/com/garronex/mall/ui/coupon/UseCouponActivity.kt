/*
 * Shows the coupons the user can apply: it titles the toolbar and puts a UseConponFragment in
 * fl_content, passing the list the launching intent carries.
 */
package com.garronex.mall.ui.coupon

import com.alibaba.android.arouter.facade.annotation.Route
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.view.LxmcToolbar

@Route(path = "/app/coupon_use")
class UseCouponActivity : BaseLxmcActivity() {
  override fun getLayoutId(): Int {
    return R.layout.activity_use_coupon
  }

  override fun initData() {
  }

  override fun initView() {
    val titleBar = findViewById<LxmcToolbar>(R.id.titleBar)
    initTitleBar(titleBar, "可用优惠券")
    // The as? cast gives null for a missing or non-list extra, so the fragment gets null rather
    // than throwing.
    supportFragmentManager.beginTransaction().replace(R.id.fl_content,UseConponFragment(intent.getSerializableExtra("key_select_coupon") as? ArrayList<CouponModel>)).commit()
  }
}
