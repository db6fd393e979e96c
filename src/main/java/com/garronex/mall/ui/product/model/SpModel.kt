package com.garronex.mall.ui.product.model

/**
 * One value of a spec axis in the SKU dialog; select marks the chosen value, enable whether a
 * SKU exists with it beside the other choices.
 */
data class SpModel(val sp: String) {
    var select: Boolean = false
    /**
     * Starts true: a value is selectable until the other choices rule it out.
     */
    var enable: Boolean = true
}
