/*
 * Holds profit, bonus, volume and count figures for one product id, with optional nested Offer and
 * Product.
 */
package com.garronex.mall.data

class Profit (
    val bonus: Double,
    val id: Int,
    val offer: Offer?,
    val orderCount: Int,
    val product: Product?,
    val productId: Int,
    val profit: Double,
    val takedCount: Int,
    val volume: Double
) {

}
