/*
 * Holds three Int counts (processed, abnormal and pending) as one immutable value.
 */
package com.garronex.mall.ui.account.model

data class PickupPendingCountModel(
    val processed: Int,
    val abnormal: Int,
    val pending: Int
)
