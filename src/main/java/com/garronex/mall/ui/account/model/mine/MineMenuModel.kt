/*
 * Mutable holder for a menu group: a title with its link, a subtitle, a type and a list of
 * MenuModel entries.
 */
package com.garronex.mall.ui.account.model.mine

import java.util.ArrayList

class MineMenuModel {
    var title: String? = null
    var titleJupLink: String? = null
    var subTitle: String? = null
    var changed: Boolean = false
    var type: Int? = null
    /**
     * Stays null until assigned, so readers must handle a missing list.
     */
    var menuList: ArrayList<MenuModel>? = null
}
