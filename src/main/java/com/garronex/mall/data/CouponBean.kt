/*
 * Parcelable data class whose generated equality compares all twelve constructor fields, including
 * the nested Shop.
 */
package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class CouponBean(//coupon
    val amount: Double,
    val endTime: String?,
    val id: Long,
    val minPoint: Double,
    val name: String?,
    val note: String?,
    val platform: Int,
    val startTime: String?,
    val type: Int,
    val useType: Int,
    val useIntegration: Int,
    val shop: Shop?
) : Parcelable
