/*
 * Immutable pair of status and time strings with data-class value equality.
 */
package com.garronex.mall.ui.order.model

data class ExpressItem(
    val status: String,
    val time: String
)
