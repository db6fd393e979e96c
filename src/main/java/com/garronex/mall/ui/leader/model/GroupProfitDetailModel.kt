/*
 * One profit-detail row returned by leaderProfitDetail and displayed by GroupProfitAdapter.
 */
package com.garronex.mall.ui.leader.model

data class GroupProfitDetailModel(
    val createTime: String,
    val id: Long,
    val profitAmount: Double,
    val remark: String,
    val status: Int
)
