/*
 * Holds nullable shop details, and every property starts as null.
 */
package com.garronex.mall.data

class ShopDetail {
    /**
     * Has a private setter, so only code inside ShopDetail can assign it.
     */
    var categories: List<Category>?=null
        private set

    var cabinet:Cabinet?=null
        private set

    var shop:Shop?=null

    var planProducts:List<Category>?=null

    /**
     * Is a MutableList, so callers can still change its contents despite the private setter.
     */
    var cabinetProducts:MutableList<Product>?=null
        private set
}
