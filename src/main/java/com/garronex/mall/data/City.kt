/*
 * City record passable as a Parcelable; being a data class, it compares, hashes and copies by all
 * five fields.
 */
package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class City(
    val cityId: String,
    val id: Int,
    val name: String,
    val provinceId: String,
    val status: Int
) : Parcelable
