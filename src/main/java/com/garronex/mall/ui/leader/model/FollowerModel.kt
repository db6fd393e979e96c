/*
 * Holds a nullable Member, the member id and two nullable profit amounts stored as strings.
 */
package com.garronex.mall.ui.leader.model

data class FollowerModel(
    val member: Member?,
    val memberId: Long,
    val parentProfitAmount: String?,
    val profitAmount: String?
)
