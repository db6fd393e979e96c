/*
 * Integer codes for menu actions, stored in a menu entry's type field.
 */
package com.garronex.mall.ui.account.model.mine

object MenuType {
    const val MENU_ORDER = 0
    const val MENU_WAIT_PAY = 1
    const val MENU_WAIT_GET = 2
    const val MENU_EXPIRE = 3
    const val MENU_REFUND = 4
    /**
     * No codes 5 or 6 are defined here, so the values jump from 4 to 7.
     */
    const val MENU_PARTER = 7
    const val MENU_INVITATION = 8
    const val MENU_SETTING = 9
    const val MENU_HELP = 10
    const val MENU_ADDRESS = 11
    const val MENU_GROUP = 12
    const val MENU_TICKET = 13
    const val MENU_QUNZHU = 14
    const val MENU_SHOP = 15
}
