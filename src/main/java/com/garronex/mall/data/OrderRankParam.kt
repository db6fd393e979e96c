/*
 * Carries an order id, an overall star value and a ProductsRank entry per product.
 */
package com.garronex.mall.data

class OrderRankParam(
    val orderId: Long, val productsRank: List<ProductsRank>, val star: Int
) {
}
