/*
 * Home list row of recharge type that carries no data.
 */
package com.garronex.mall.ui.main.model

class HomeRechargeEntity : HomeEntity() {

    override fun getItemType(): Int {
        return HomeEntityType.RECHARGE
    }
}
