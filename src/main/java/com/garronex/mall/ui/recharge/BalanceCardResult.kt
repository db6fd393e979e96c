package com.garronex.mall.ui.recharge

/**
 * The recharge cards built from balanceCards.
 */
class BalanceCardResult {
    /**
     * Empty by default, so no cards gives an empty grid, not null.
     */
    var cards: List<BalanceCard> = listOf()
}
