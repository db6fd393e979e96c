/*
 * Keeps latitude and longitude as nullable strings rather than parsed numbers.
 */
package com.garronex.mall.ui.main.cabinet.model

data class CabinetLocation(
    val lat: String?,
    val lng: String?
)
