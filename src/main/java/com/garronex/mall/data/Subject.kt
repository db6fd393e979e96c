package com.garronex.mall.data

/**
 * A subject (themed block) of the home content: its title picture and the products it lists.
 */
class Subject(
    val pic: String?,
    val products: List<Product>?
)
