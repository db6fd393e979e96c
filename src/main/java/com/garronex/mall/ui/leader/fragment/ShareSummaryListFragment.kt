/*
 * Summary list that requests the "share" type from bonusOrderList.
 */
package com.garronex.mall.ui.leader.fragment

class ShareSummaryListFragment : BaseSummaryListFragment() {
    override fun getType(): String {
        return "share"
    }
}
