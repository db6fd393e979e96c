/*
 * Immutable record of one amount entry tied to a member.
 */
package com.garronex.mall.data

class Integration (val amount: Double,
                   val createDate: String,
                   val detail: String,
                   val id: Long,
                   val memberId: Long)
