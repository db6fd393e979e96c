/*
 * Gathers mutable, nullable inputs for creating an order; cabinetId and shopId default to 0L.
 */
package com.garronex.mall.data

class OrderGenerateRequest(

    var cabinetId: Long?=0L ,

    var couponId: Long?   ,

    var groupId: Long?   ,

    var payType: Int?,

    var shopId: Long?=0L   ,

    var useIntegration: Long?,

    var ids: Array<Long?>?=null
) {

}
