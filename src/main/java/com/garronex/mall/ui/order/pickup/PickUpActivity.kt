package com.garronex.mall.ui.order.pickup

import com.alibaba.android.arouter.facade.annotation.Route
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.view.LxmcToolbar

/**
 * This path is the route target; renaming it breaks every ARouter build call that uses it.
 */
@Route(path = "/app/pick_up")
class PickUpActivity : BaseLxmcActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_pick_up
    }

    override fun initView() {
        val mTitleBar = findViewById<LxmcToolbar>(R.id.titleBar)
        initTitleBar(mTitleBar, "取货")
        // Uses replace, so a recreated activity swaps the restored fragment for the new one
        // instead of stacking a second one in the container.
        supportFragmentManager.beginTransaction().replace(R.id.container, BasePickUpFragment()).commit()
    }

    override fun initData() {

    }
}
