/*
 * Holds a group record with a banner string, a non-null product list, and sort and status values.
 */
package com.garronex.mall.ui.main.cabinet.model

data class CabinetHotModel(
    val banner: String,
    val createTime: String,
    val id: Int,
    val name: String,
    val productList: List<CabinetProductModel>,
    val sort: Int,
    val status: Int,
    val type: String
)
