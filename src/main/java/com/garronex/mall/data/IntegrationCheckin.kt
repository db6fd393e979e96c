/*
 * Plain immutable holder of three values; unlike its neighbours, it is not Parcelable.
 */
package com.garronex.mall.data

class IntegrationCheckin(//连续签到积分设置表
    val day: Int,
    val id: Long,
    val integration: Int
)
