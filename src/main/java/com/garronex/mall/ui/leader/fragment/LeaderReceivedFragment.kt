/*
 * Leader order list that requests order type 1 from leaderOrders.
 */
package com.garronex.mall.ui.leader.fragment

class LeaderReceivedFragment : BaseLeaderOrderListFragment(){
    override fun getType(): Int {
        return 1
    }
}
