/*
 * Leader order list that requests order type 0 from leaderOrders.
 */
package com.garronex.mall.ui.leader.fragment

class LeaderOrderedFragment : BaseLeaderOrderListFragment(){
    override fun getType(): Int {
        return 0
    }
}
