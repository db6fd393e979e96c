/*
 * Groups today's leader info and order info with the total profit, held as a String.
 */
package com.garronex.mall.ui.leader.model

data class GroupHomeData(
    val todayLeaderInfo: TodayLeaderInfo,
    val todayOrderInfo: TodayOrderInfo,
    val totalProfit: String
)
