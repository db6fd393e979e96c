package com.garronex.mall.ui.account.model.mine

/**
 * Mine-list row for a merchant's orders; num is the count still to handle. Its view type is
 * MINE_BUSINESS.
 */
class MineBusinessEntity(
    var num: Int
) : MineEntity() {
    /**
     * The mine list's adapter picks this row's layout by this type.
     */
    override fun getItemType(): Int = MineEntityType.MINE_BUSINESS
}
