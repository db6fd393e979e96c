/*
 * Hosts the ticket tabs, reachable through the router path, with an unused list and a used list.
 */
package com.garronex.mall.ui.ticket

import com.alibaba.android.arouter.facade.annotation.Route
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseTabLayoutActivity
import com.garronex.mall.view.LxmcToolbar

@Route(path = "/app/ticket_list")
class TicketListActivity : BaseTabLayoutActivity<TicketModel>() {
    override fun initTitleAndFragment() {
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "我的卡包")
        // Titles and fragments are added in matching order, so tab 0 is unused and tab 1 is used.
        titles.add("未使用")
        titles.add("已使用")

        fragments.add(NotUsedTicketFragment())
        fragments.add(UsedTicketFragment())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ticket_tablayout
    }
}
