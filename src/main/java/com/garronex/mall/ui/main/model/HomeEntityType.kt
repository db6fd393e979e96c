/*
 * Integer view-type codes returned by home rows so a multi-type adapter can tell them apart.
 */
package com.garronex.mall.ui.main.model

object HomeEntityType {
    const val BANNER = 1
    const val CATEGORY = 2
    const val RECHARGE = 3
    const val CABINET = 4
    const val FLASH = 5
    const val CONTENT = 6
    const val PRODUCT = 7
    const val GROUP = 8

}
