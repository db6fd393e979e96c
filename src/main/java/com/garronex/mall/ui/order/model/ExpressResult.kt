/*
 * Immutable record of string fields plus a list of ExpressItem entries; data-class equality also
 * compares the list contents.
 */
package com.garronex.mall.ui.order.model

data class ExpressResult(
    val courier: String,
    val courierPhone: String,
    val deliverystatus: String,
    val expName: String,
    val expPhone: String,
    val expSite: String,
    val issign: String,
    val list: List<ExpressItem>,
    val logo: String,
    val number: String,
    val takeTime: String,
    val type: String,
    val updateTime: String
)
