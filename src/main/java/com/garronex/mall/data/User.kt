/*
 * A parcelable user record whose getters resolve the user's leader. When isLeader is 1, the user
 * is their own leader, so the leader id, name, icon and address come from the user's own fields.
 * Otherwise they come from the leader fields, and each getter returns an empty string when no
 * value applies.
 */
package com.garronex.mall.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the CREATOR, so the lint check that asks for one is suppressed.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class User(
        val createTime: String?,
        val id: Long,
        val isCaptain: Int,
        val memberLevelId: Int,
        val phone: String?,
        val status: Int,
        val username: String?,
        val openId: String?,
        val icon: String?,
        var balance: Double,
        var couponCount: Int,
        var integration: Long,
        var unionId: String,
        var distance: Double,
        var expirationTime: String?,
        var isLeader: Int?,
        var realName: String?,
        var address: String?,
        var leaderId: Long?,
        var leaderName: String?,
        var leaderRealName: String?,
        var leaderAddress: String?,
        var leaderIcon: String?,
        var idCard: String?,
        var bizId: Int = 0,
        val appletOpenId: String?
) : Parcelable {

    fun getRealLeaderId() = if (isLeader == 1) {
        id.toString()
    } else {
        leaderId?.toString() ?: ""
    }

    /**
     * Example: with isLeader null, leaderId null and leaderName "X", this gives "", because the
     * name is read only when leaderId is set.
     */
    fun getRealLeaderName() = if (isLeader == 1) {
        username ?: ""
    } else if (leaderId != null) {
        leaderName ?: ""
    } else {
        ""
    }

    fun getRealLeaderIcon() = if (isLeader == 1) {
        icon ?: ""
    } else if (leaderId != null) {
        leaderIcon ?: ""
    } else {
        ""
    }

    fun getRealLeaderAddress() = if (isLeader == 1) {
        address ?: ""
    } else if (leaderId != null) {
        leaderAddress ?: ""
    } else {
        ""
    }
}
