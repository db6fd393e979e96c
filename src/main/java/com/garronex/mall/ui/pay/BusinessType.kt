package com.garronex.mall.ui.pay

/**
 * 类型
 * RECHARGE 余额充值
 * VIP vip充值
 * ORDERPAY 产品支付
 * FARM 农场操作
 * FARMSIGNUP 农场入驻
 */
enum class BusinessType {
    RECHARGE,
    VIP,
    ORDERPAY,
    FARM,
    FARMSIGNUP
}
