/*
 * Holds the four item-type ids that the pickup row models return from getItemType; the values must
 * stay distinct.
 */
package com.garronex.mall.ui.pickup.model

object PickupItemType {
    /**
     * 柜机标题
     */
    const val TYPE_CABINET_TITLE = 0

    /**
     * 柜机订单
     */
    const val TYPE_CABINET_ORDER = 1

    /**
     * 融合订单 标题
     */
    const val TYPE_BIZ_TITLE = 2

    /**
     * 融合订单
     */
    const val TYPE_BIZ_ORDER = 3
}
