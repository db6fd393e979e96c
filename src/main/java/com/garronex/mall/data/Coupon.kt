/*
 * Parcelable record nesting a CouponBean and a Shop, both of which @Parcelize must also be able to
 * write to a parcel.
 */
package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class Coupon(//优惠券
    val coupon: CouponBean?,
    val couponCode: String?,
    val couponId: Long,
    val createTime: String?,
    val endTime: String?,
    val getType: Int,
    val id: Long,
    val memberId: Long,
    val useStatus: Int,
    val shop: Shop?
) : Parcelable
