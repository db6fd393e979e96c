/*
 * Wraps a list of Advertise items as a mine-list item of type MINE_AD.
 */
package com.garronex.mall.ui.account.model.mine

import com.garronex.mall.data.Advertise

class MineAdEntity(
    var data : List<Advertise>
) : MineEntity() {
    override fun getItemType(): Int = MineEntityType.MINE_AD
}
