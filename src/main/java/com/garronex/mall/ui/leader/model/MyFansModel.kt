/*
 * Immutable entry for one fan, holding name, avatar and binding-time string.
 */
package com.garronex.mall.ui.leader.model

data class MyFansModel(
    // 用户名
    val username: String,
    // 父级绑定时间
    val parentBindTime: String,
    // 用户头像
    val icon: String

)
