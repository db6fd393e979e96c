/*
 * Place record that can be passed in Bundles or Intents as a Parcelable; every field except id and
 * distance is nullable.
 */
package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class Cabinet(
    val address: String?,
    val adminId: Int?,
    val cityId: String?,
    val cityName: String?,
    val code: String?,
    val countryId: String?,
    val description: String?,
    val id: Long,
    val location: Location?,
    val name: String?,
    val phone: String?,
    val pic: String?,
    val distance: Double
) : Parcelable
