/*
 * Holds one city record with its province link and a status code.
 */
package com.garronex.mall.ui.main.cabinet.model

data class LocationCityModel(
    val cityId: String,
    val id: Int,
    val name: String,
    val provinceId: String,
    val status: Int,
)
