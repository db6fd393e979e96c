/*
 * Describes one cabinet with mostly nullable fields; only cityId and id are required, while
 * distance, first and isSelect stay mutable and the two flags start false.
 */
package com.garronex.mall.ui.main.cabinet.model

data class CabinetModel (
    val address: String?,
    val adminId: Int?,
    val cabinetType: Int?,
    val cityId: String,
    val cityName: String?,
    val code: String?,
    val countryId: String?,
    val description: String?,
    var distance: Double?,
    val id: Int,
    val isVirtual: Int?,
    val location: CabinetLocation?,
    val name: String?,
    val phone: String?,
    val pic: String?,
    var first: Boolean = false,
    var isSelect: Boolean = false
)
