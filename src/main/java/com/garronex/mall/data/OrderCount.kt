/*
 * Holds one integer order count per status name shown here.
 */
package com.garronex.mall.data

class OrderCount (
    val ALL: Int, val DELIVERED: Int, val INVALID: Int, val REFUNDED: Int, val UNPAY: Int, val UN_COMMENTED: Int
) {

}
