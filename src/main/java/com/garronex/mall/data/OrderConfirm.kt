/*
 * Bundles the cabinet, calculated amounts, product list, coupon list and integration setting used
 * to confirm an order.
 */
package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable implementation, so each property type must itself be
 * parcelable.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class OrderConfirm(
    val cabinet: Cabinet  ,
    val calcAmount: CalcAmount  ,
    val cartPromotionItemList: List<Product> ,
    val couponHistoryDetailList: List<Coupon> ,
    val integrationConsumeSetting: IntegrationConsumeSetting
) : Parcelable {

}
