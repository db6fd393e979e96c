/*
 * Holds one ticket from the list request; the adapter treats status 0 as usable.
 */
package com.garronex.mall.ui.ticket

data class TicketModel(
    val createTime: String,
    val deleteStatus: Int,
    val eventId: Long,
    val farmId: Long,
    val farmLogo: String,
    val farmName: String,
    val id: Long,
    val invoiceNo: String,
    val memberId: Long,
    val name: String,
    val payAmount: Double,
    val status: Int
)
