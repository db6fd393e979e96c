/*
 * Leader order screen with two tabs, ordered and received, built on BaseTabLayoutActivity.
 */
package com.garronex.mall.ui.leader

import com.alibaba.android.arouter.facade.annotation.Route
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseTabLayoutActivity
import com.garronex.mall.ui.leader.fragment.LeaderOrderedFragment
import com.garronex.mall.ui.leader.fragment.LeaderReceivedFragment
import com.garronex.mall.ui.leader.model.LeaderOrderModel

@Route(path = "/app/leader_order")
class MyLeaderOrderActivity : BaseTabLayoutActivity<LeaderOrderModel>() {

    override fun initTitleAndFragment() {
        // titles and fragments must be added in the same order, because index 0 pairs "已下单" with
        // LeaderOrderedFragment and index 1 pairs the received tab with its fragment.
        titles.add("已下单")
        titles.add("已收货")
        fragments.add(LeaderOrderedFragment())
        fragments.add(LeaderReceivedFragment())
    }

    override fun initView() {
        // The base setup runs first, and the title bar is set up after it.
        super.initView()
        initTitleBar(findViewById(R.id.titleBar),"我的订单")
    }
}
