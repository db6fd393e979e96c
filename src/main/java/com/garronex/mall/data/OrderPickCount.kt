/*
 * Holds three integer counts named CABINET, GROUP and STEWARD.
 */
package com.garronex.mall.data

class OrderPickCount (
    val CABINET: Int, val GROUP: Int, val STEWARD: Int
) {

}
