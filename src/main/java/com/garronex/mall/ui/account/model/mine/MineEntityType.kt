/*
 * Item-type codes 1 to 5 that mine-list items return from getItemType.
 */
package com.garronex.mall.ui.account.model.mine

object MineEntityType {
    const val MINE_INFO = 1
    const val MINE_MENU = 2
    const val MINE_LEADER = 3
    const val MINE_AD = 4
    const val MINE_BUSINESS = 5

}
