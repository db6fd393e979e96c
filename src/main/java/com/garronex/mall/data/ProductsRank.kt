/*
 * Pairs an id with a star value; as a data class, it compares by value.
 */
package com.garronex.mall.data

data class ProductsRank(
    val id: Long, val star: Int
)
