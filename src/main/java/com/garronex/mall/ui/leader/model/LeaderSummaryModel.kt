package com.garronex.mall.ui.leader.model

/**
 * 团队概况
 */
data class LeaderSummaryModel(
    // 订单数量
    var orderCount: String,
    // 盈利
    var profit: String,
    // 总订单数量
    var totalOrderCount: String,
    // 总盈利
    var totalProfit: String,
    // 成交量
    var volume: String,

    var myFansCount: Int

)
