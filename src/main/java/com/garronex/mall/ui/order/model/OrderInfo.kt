package com.garronex.mall.ui.order.model

import com.garronex.mall.ui.main.cabinet.model.BizInfo
import com.garronex.mall.ui.main.cabinet.model.CabinetModel

// 订单提交页
data class OrderInfo(
    val bizInfo: BizInfo,
    val cabinet: CabinetModel,
    val calcAmount: CalcAmount,
    val cartPromotionItemList: List<CartPromotionItem>
)
