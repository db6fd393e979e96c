/*
 * Holds two PickupItem lists, exposed as properties named `1` and `2`.
 */
package com.garronex.mall.ui.pickup.model

data class PickupListModel(
    val `1`: List<PickupItem>,
    val `2`: List<PickupItem>
)
