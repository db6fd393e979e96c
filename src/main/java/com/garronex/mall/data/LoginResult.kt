/*
 * Parcelable login result: a required token, and a user that defaults to null when omitted.
 */
package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
class LoginResult(var token : String, var user: User? = null) : Parcelable
