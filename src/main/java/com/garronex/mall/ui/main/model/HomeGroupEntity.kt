/*
 * Home list row of group type holding a list of found products.
 */
package com.garronex.mall.ui.main.model

class HomeGroupEntity(var list: List<HomeFindProduct>) : HomeEntity(){
    override fun getItemType(): Int {
        return HomeEntityType.GROUP
    }
}
