/*
 * Holds one product attribute's settings, plus a selection flag that callers can toggle.
 */
package com.garronex.mall.ui.product.model

data class Attribute(
    val filterType: Int,
    val handAddStatus: Int,
    val id: Int,
    val inputList: String,
    val inputType: Int,
    val name: String,
    val productAttributeCategoryId: Int,
    val relatedStatus: Int,
    val searchType: Int,
    val selectType: Int,
    val sort: Int,
    val type: Int
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it; starts false.
     */
    var select = false
}
