/*
 * Wraps a MineMenuModel as a MINE_MENU item that has its own changed flag.
 */
package com.garronex.mall.ui.account.model.mine

class MineMenuEntity(
    var mineMenuModel: MineMenuModel
) : MineEntity() {
    override fun getItemType(): Int = MineEntityType.MINE_MENU
    var changed: Boolean = false
}
