/*
 * Lists unused tickets by passing status 0 to the shared list.
 */
package com.garronex.mall.ui.ticket

class NotUsedTicketFragment : BaseTicketListFragment() {
    override fun getStatus(): Int {
        return 0
    }
}
