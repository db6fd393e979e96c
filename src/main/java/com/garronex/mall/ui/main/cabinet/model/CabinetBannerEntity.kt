/*
 * Wraps a possibly null advertisement list as a single row of BANNER type.
 */
package com.garronex.mall.ui.main.cabinet.model

import com.garronex.mall.data.Advertise

class CabinetBannerEntity(val banners : List<Advertise>?) : AbCabinetEntity() {
    override fun getItemType(): Int = CabinetEntityType.BANNER
}
