/*
 * Mutable holder pairing a type and a select flag with four optional detail models, each null
 * until assigned.
 */
package com.garronex.mall.ui.order.model

import com.garronex.mall.ui.address.model.AddressModel
import com.garronex.mall.ui.main.cabinet.model.BizInfo
import com.garronex.mall.ui.main.cabinet.model.CabinetModel
import com.garronex.mall.ui.product.model.GroupLeaderModel

/**
 * A plain class, not a data class, so equality is by reference.
 */
class DeliveryModel(var type: Int, var select: Boolean) {
    var addressModel: AddressModel? = null
    var leaderModel: GroupLeaderModel? = null
    var cabinetModel: CabinetModel? = null
    var bizInfo: BizInfo? = null
}
