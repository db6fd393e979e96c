/*
 * Holds color, size and url values, all as strings, with data-class equality.
 */
package com.garronex.mall.ui.account

data class PointStyleModel(
    val color: String,
    val height: String,
    val url: String,
    val width: String
)
