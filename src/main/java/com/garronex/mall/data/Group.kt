/*
 * Holds one group's data as a Parcelable value, so it can be passed through an Android Parcel,
 * such as Intent or Bundle extras.
 */
package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The Parcelize plugin generates the Parcel code from the constructor properties. Only joined can
 * change after construction, and products may be null.
 */
@Parcelize
@SuppressLint("ParcelCreator")
class Group(val announcement: String?,
            val auditStatus: Int,
            val cabinetId: Long,
            val createTime: String?,
            val id: Long,
            var joined: Boolean,
            val logo: String,
            val memberCount: Int,
            val name: String?,
            val ownerId: Long,
            val ownerName: String?,
            val phone: String?,
            val products: MutableList<Product>?,
            val rate: Double) : Parcelable
