/*
 * Holds a take number and its UUID string as one immutable value.
 */
package com.garronex.mall.ui.order.model

data class CabinetInfo(
    val takeNo: String,
    val takeNoUuid: String
)
