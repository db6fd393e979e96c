/*
 * Wraps a nullable list of advertisements as the home list's banner row.
 */
package com.garronex.mall.ui.main.model

import com.garronex.mall.data.Advertise

class HomeBannerEntity(val banners: List<Advertise>?) : HomeEntity() {
    override fun getItemType(): Int {
        return HomeEntityType.BANNER
    }

}
