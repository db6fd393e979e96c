/*
 * Summary list that requests the "fans" type from bonusOrderList.
 */
package com.garronex.mall.ui.leader.fragment

/**
 * 我的粉丝
 */
class FansSummaryListFragment : BaseSummaryListFragment() {
    override fun getType(): String {
        return "fans"
    }
}
