/*
 * Parcelable amount summary; promotionAmount is a non-null Int, while the other three amounts are
 * nullable Doubles.
 */
package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class CalcAmount(//金额计算
    val freightAmount: Double?,
    val payAmount: Double?,
    val promotionAmount: Int,
    val totalAmount: Double?
) : Parcelable
