/*
 * Parcelable holder of lat, lng and city, any of which may be null.
 */
package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class Location(var lat:String?, var lng:String?, var city: String?): Parcelable
