/*
 * A flash time slot with its products and a selection flag.
 */
package com.garronex.mall.ui.main.model

class HomeFlashWrapperModel {
    var select:Boolean = false
    var flashTime : String? = null
    var flashProductList :List<HomeFlashModel> = ArrayList()

    /**
     * Two slots count as equal when their flashTime strings match, ignoring selection and
     * products.
     */
    override fun equals(other: Any?): Boolean {
            return if (other is HomeFlashWrapperModel){
                other.flashTime == flashTime
            }else{
                false
            }
    }
}
