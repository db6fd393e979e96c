/*
 * Home list row of cabinet type whose text content is assigned after construction.
 */
package com.garronex.mall.ui.main.model

class HomeCabinetEntity : HomeEntity() {
    var content : String? = null

    override fun getItemType(): Int {
        return HomeEntityType.CABINET
    }
}
