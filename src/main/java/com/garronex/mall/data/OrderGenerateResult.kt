/*
 * Pairs a generated order with its non-null list of item products.
 */
package com.garronex.mall.data

class OrderGenerateResult(
    val orderItemList: List<Product>,  val order: Order
) {

}
