/*
 * Wraps a MineInfoModel, held in a val, as a mine-list item of type MINE_INFO.
 */
package com.garronex.mall.ui.account.model.mine

class MineInfoEntity(
    val mineInfoModel: MineInfoModel
) : MineEntity() {
    override fun getItemType(): Int = MineEntityType.MINE_INFO
}
