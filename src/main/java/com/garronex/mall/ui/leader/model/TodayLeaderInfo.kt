package com.garronex.mall.ui.leader.model

/**
 * @describe 团长今天数据信息
 */
data class TodayLeaderInfo(val memberCount: String, val todayProfit: String, val todayVolume: String)
