package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A product as shops, groups and subjects list it.
 */
@Parcelize
@SuppressLint("ParcelCreator")
class Product(
    val pic: String?,
    val name: String?,
    val price: Double?,
    val shopName: String?,
    val tag: String?,
    val likeVote: Int,
    val productPic: String?,
    val productName: String?,
    val productPrice: Double?,
    val productQuantity: Int?
) : Parcelable
