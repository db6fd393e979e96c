/*
 * Distinct integer codes that cabinet entities return from getItemType.
 */
package com.garronex.mall.ui.main.cabinet.model

object CabinetEntityType {
    const val BANNER = 1
    const val TITLE = 2
    const val BLD = 3
}
