package com.garronex.mall.ui.recharge

/**
 * A recharge card as the grid shows it: its name, the 牛币 and VIP months it gives, and the card
 * id and amount that go to the pay screen.
 */
data class BalanceCard(
    val money: String,
    val integral: String,
    val member: String,
    val id: Long,
    val amount: Double
)
