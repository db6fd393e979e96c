/*
 * Holds one order's creation time, order number and integer status.
 */
package com.garronex.mall.ui.leader.model

data class Order(val createTime: String, val orderSn: String, val status: Int)
