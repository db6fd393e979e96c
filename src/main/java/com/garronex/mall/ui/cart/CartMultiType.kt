/*
 * Holds two negative Long type constants, matching the Long type of CartMultiModel.
 */
package com.garronex.mall.ui.cart

object CartMultiType {
    const val TYPE_BIZ_SELF = -1L
    const val TYPE_CABINET = -2L
}
