/*
 * Integer codes for the order-confirmation cases; each constant has a distinct value, from 1 to 5.
 */
package com.garronex.mall.ui.order.model

object OrderConfirmType {
    const val ORDER_CONFIRM_ADDRESS = 0x01
    const val ORDER_CONFIRM_PRODUCT = 0x02
    const val ORDER_CONFIRM_AMOUNT = 0x03
    const val ORDER_CONFIRM_BUYNOW = 0x04
    const val ORDER_CONFIRM_CABINET = 0x05
}
