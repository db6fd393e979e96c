/*
 * Bundles a user's order counts per status and merges related statuses into the totals for unpaid,
 * delivering or delivered, closed or timed out, and after-sale orders.
 */
package com.garronex.mall.ui.account.model.mine

data class OrderCountModel(
    val ALL: Int,
    //取消订单
    val CLOSED: Int,
    //已送达
    val DELIVERED: Int,
    //配送中
    val DELIVERING: Int,
    //已关闭
    val INVALID: Int,
    //已退款
    val REFUNDED: Int,
    //退款中
    val REFUNDING: Int,
    //退货中
    val RETURN_APPROVE: Int,
    //退款中
    val RETURN_APPROVE_REFUND: Int,
    //普通订单
    val RETURN_NORMAL: Int,
    //退货
    val RETURN_REFUNDED: Int,
    //退货中
    val RETURN_REFUNDING: Int,
    //售后驳回
    val RETURN_REJECT: Int,
    //售后申请
    val RETURN_REQUEST: Int,
    //已超时
    val TIMEOUT: Int,
    //未付款
    val UNPAY: Int,
    val UN_COMMENTED: Int
){
    fun getUnPay(): Int{
        return UNPAY
    }

    fun getDelivered(): Int{
        return DELIVERED+DELIVERING
    }

    fun getInvalid(): Int{
        return INVALID+TIMEOUT
    }

    /**
     * Sums only the six after-sale return statuses. RETURN_NORMAL, REFUNDED and REFUNDING are left
     * out, so RETURN_REQUEST=2, RETURN_REJECT=1 and the other four at 0 give 3.
     */
    fun getRefund(): Int{
        return  RETURN_APPROVE + RETURN_APPROVE_REFUND + RETURN_REFUNDED +  RETURN_REFUNDING +
        RETURN_REJECT +   RETURN_REQUEST
    }
}
