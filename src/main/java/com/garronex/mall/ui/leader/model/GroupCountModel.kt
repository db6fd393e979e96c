/*
 * Holds balance, profit, tax and withdrawal totals as Doubles, along with a flag for whether
 * withdrawal is allowed.
 */
package com.garronex.mall.ui.leader.model

data class GroupCountModel(
    val balanceAmount: Double,
    val ifCanWithdrawal: Boolean,
    val realWithdrawalAmount: Double,
    val taxAmount: Double,
    val totalProfit: Double,
    val totalWithdrawalAmount: Double
)
