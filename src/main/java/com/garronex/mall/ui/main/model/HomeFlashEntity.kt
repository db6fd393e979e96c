/*
 * Home list row of flash type holding the list of flash time slots.
 */
package com.garronex.mall.ui.main.model

class HomeFlashEntity(var homeFlashList: ArrayList<HomeFlashWrapperModel>) : HomeEntity() {
    override fun getItemType(): Int {
        return HomeEntityType.FLASH
    }
}
