/*
 * Holds one receiving address, passed between screens as a Serializable extra; text fields default
 * to empty strings, while id, jdCityId, jdCountyId and jdProvinceId must be given.
 */
package com.garronex.mall.ui.address.model

import java.io.Serializable

data class AddressModel(
        var city: String? = "",
        var detailAddress: String? = "",
        var id: Long?,
        var jdCityId: Long?,
        var jdCountyId: Long?,
        var jdProvinceId: Long?,
        var memberId: String? = "",
        var name: String? = "",
        var phoneNumber: String? = "",
        var province: String? = "",
        var region: String? = "",
        var town: String? = "",
        var jdTownId: String? = ""
) : Serializable
