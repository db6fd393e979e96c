/*
 * Lists used tickets by passing status 1, so their use button does nothing.
 */
package com.garronex.mall.ui.ticket

class UsedTicketFragment : BaseTicketListFragment() {
    override fun getStatus(): Int {
        return 1
    }
}
