/*
 * Holds one business record; only the coordinates and distance may be null, and all other fields
 * are required.
 */
package com.garronex.mall.ui.main.cabinet.model

data class BizInfo (
    val address: String,
    val createTime: String,
    val detail: String,
    val id: Long,
    val name: String,
    val phoneNumber : String,
    val status : Int,
    val lat: String?,
    val lng : String?,
    val distance: Double?,
    val expressType : Int
)
