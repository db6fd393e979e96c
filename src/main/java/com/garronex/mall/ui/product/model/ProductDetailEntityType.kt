/*
 * Integer codes that ProductDetailEntity subclasses return from getItemType.
 */
package com.garronex.mall.ui.product.model

object ProductDetailEntityType {
    const val BANNER = 1
    const val UNIT = 2
    const val RICH_TEXT = 3
    const val ACTIVE_GROUP = 4
    const val ACTIVE_FLASH = 5
}
