package com.garronex.mall.ui.farm.model

import java.io.Serializable

/**
 * A farm event sign-up, handed to the pay screen (key_farm_sign_up), which sends it as the form of
 * farm/event/signup. idCard may be empty.
 */
data class FarmSignUpRequest(
    val eventId: Long,
    val number: Int,
    val username: String,
    val phone: String,
    val idCard: String,
    val provinceId: String,
    val cityId: String,
    val countyId: String,
    val address: String,
) : Serializable
