/*
 * Parcelable data class of five integer settings; every field is a non-null Int, so a missing
 * value cannot be null.
 */
package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class IntegrationConsumeSetting(//积分使用设置表
    val couponStatus: Int,
    val deductionPerAmount: Int,
    val id: Int,
    val maxPercentPerOrder: Int,
    val useUnit: Int
) : Parcelable
