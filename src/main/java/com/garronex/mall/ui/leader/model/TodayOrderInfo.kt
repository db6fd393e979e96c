package com.garronex.mall.ui.leader.model

/**
 * @describe 团长今日订单数据信息
 */
data class TodayOrderInfo(val orderCount: String, val volume: String, val profit: String)
