/*
 * Describes one menu entry: its name, an image given as a string or resource id, its type and its
 * link.
 */
package com.garronex.mall.ui.account.model.mine

data class MenuModel(
    var menuName: String,
    var menuPic: String,
    var menuPicResId: Int,
    var type: Int,
    var jumpLink: String,
    var subscrpit: Int? = 0
)
