package com.garronex.mall.ui.main.cabinet.model

class CabinetTitleEntity(val title: String): AbCabinetEntity(){
    /**
     * Item type TITLE marks a title row among AbCabinetEntity items.
     */
    override fun getItemType(): Int = CabinetEntityType.TITLE
}
