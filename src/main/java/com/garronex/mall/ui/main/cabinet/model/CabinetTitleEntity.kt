package com.garronex.mall.ui.main.cabinet.model

class CabinetTitleEntity(val title: String): AbCabinetEntity(){
    /**
     * Item type 2 marks a title row among AbCabinetEntity items.
     */
    override fun getItemType() = 2
}
