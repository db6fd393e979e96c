/*
 * Home list row of product type wrapping a single found product.
 */
package com.garronex.mall.ui.main.model

class HomeProductEntity(val homeProduct : HomeFindProduct) : HomeEntity() {

    override fun getItemType(): Int {
        return HomeEntityType.PRODUCT
    }

}
