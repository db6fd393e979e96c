package com.garronex.mall.ui.farm.model

/**
 * The user's chosen location, kept by LxmcUtils under "key_local" as JSON.
 */
data class LocalLocationModel(
    val name: String?,
    val lat: Double,
    val lng: Double,
)
