package com.garronex.mall.ui.main.cabinet.model

class CabinetEntity(var cabinetModel: CabinetModel) : AbCabinetEntity(), Comparable<CabinetEntity> {
    override fun getItemType(): Int = CabinetEntityType.BLD

    /**
     * A missing distance counts as zero, so such cabinets sort first; equal distances compare as
     * equal.
     */
    override fun compareTo(other: CabinetEntity): Int {
        val d1 = cabinetModel.distance ?: 0.00
        val d2 = other.cabinetModel.distance ?: 0.00
        return d1.compareTo(d2)
    }
}
