/*
 * Profit list fragment that sends status 0 to the shared profit-detail request.
 */
package com.garronex.mall.ui.leader.fragment

/**
 * 待到账
 */
class WaitArrivalProfitFragment : BaseGroupProfitFragment() {
    override val status: Int
        get() = 0
}
