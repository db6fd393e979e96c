/*
 * Immutable summary bundling a User, an Order, items and a Double profit.
 */
package com.garronex.mall.ui.leader.model

import com.garronex.mall.data.User

data class MySummaryModel(
    val createTime: String,
    val itemList: List<Item>,
    val member: User,
    val order: Order,
    val profitAmount: Double
)
