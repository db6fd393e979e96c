/*
 * Holds a leader's order count, profit, running totals and volume, all mutable.
 */
package com.garronex.mall.ui.leader

data class LeaderSummaryModel(
    var orderCount: Int,
    var profit: Double,
    var totalOrderCount: Long,
    var totalProfit: Double,
    var volume: Double
)
