/*
 * Category record whose id may be null; the two mutable trailing flags default to false.
 */
package com.garronex.mall.data

class Category (
    val id :Long?,
    val name: String,
    val navStatus: Int,
    val showStatus: Int,
    val sort: Int,
    val icon: String,
    val type: Int,
    var isSelect:Boolean = false,
    var isEmpty:Boolean = false
)
