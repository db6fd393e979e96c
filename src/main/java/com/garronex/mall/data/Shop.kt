/*
 * Parcelable shop record whose fields are read-only, though products is a mutable list and may be
 * null.
 */
package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
class Shop(val description: String,
           val id: Long,
           val name: String,
           val pic: String,
           val rate: Double,
           val saledCount: Int,
           val products: MutableList<Product>?): Parcelable
