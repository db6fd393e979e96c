/*
 * Wraps a mutable LeaderSummaryModel as a mine-list item whose getItemType reports MINE_LEADER.
 */
package com.garronex.mall.ui.account.model.mine

import com.garronex.mall.ui.leader.model.LeaderSummaryModel

class LeaderEntity(
    var summaryModel: LeaderSummaryModel
) : MineEntity() {
    override fun getItemType(): Int = MineEntityType.MINE_LEADER
}
