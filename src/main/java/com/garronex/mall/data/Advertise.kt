/*
 * Holds one advertisement record as plain properties; only appJumpType and appJumpUrl can be
 * reassigned after construction, and content alone may be null.
 */
package com.garronex.mall.data

import com.garronex.mall.ui.main.cabinet.model.BizInfo

class Advertise(
    val clickCount: Int,
    val endTime:String,
    val id: Int,
    val name: String,
    val note: String,
    val orderCount: Int,
    val pic: String,
    val sort: Int,
    val startTime: String,
    val status: Int,
    val type: Int,
    val jumpType: Int,
    val needLogin: Int,
    val url: String,
    var appJumpType: Int,
    var appJumpUrl: String,
    val content: String?,
    val bizInfo: BizInfo
)
