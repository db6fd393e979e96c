/*
 * Immutable record of one member's account, where isCaptain, isLeader and status are plain Int
 * values and createTime and expirationTime are kept as strings.
 */
package com.garronex.mall.ui.leader.model

data class Member(
    val address: String,
    val appletOpenId: String,
    val createTime: String,
    val expirationTime: String,
    val id: Int,
    val integration: Int,
    val isCaptain: Int,
    val isLeader: Int,
    val memberLevelId: Int,
    val nickname: String,
    val openId: String,
    val phone: String,
    val realName: String,
    val status: Int,
    val unionId: String,
    val username: String,
    val icon: String
)
