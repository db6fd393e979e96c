/*
 * Read-only record of one amount entry tied to a member.
 */
package com.garronex.mall.data

class Balance (
    val amount: Double,
    val createTime: String,
    val detail: String,
    val id: Long,
    val memberId: Long
)
