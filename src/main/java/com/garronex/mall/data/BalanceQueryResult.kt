/*
 * Read-only snapshot of balance, locked and presenter amounts for one user.
 */
package com.garronex.mall.data

class BalanceQueryResult(
    val balance: Double,
    val id: Long,
    val lockBalance: Double,
    val presenterBalance: Double,
    val userId: Long
)
