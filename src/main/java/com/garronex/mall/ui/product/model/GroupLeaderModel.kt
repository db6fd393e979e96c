/*
 * Holds one group leader's names, icon, address and distance.
 */
package com.garronex.mall.ui.product.model

data class GroupLeaderModel(
    val distance: Double,
    val leaderId: String,
    val leaderName: String,
    val realName: String,
    val leaderIcon: String,
    val address: String
) {
    /**
     * Declared outside the constructor, so data-class equality and copy skip it.
     */
    val username: String = ""
}
