/*
 * Profit list fragment that sends status 1 to the shared profit-detail request.
 */
package com.garronex.mall.ui.leader.fragment

/**
 * 已到账
 */
class ArrivalProfitFragment : BaseGroupProfitFragment() {
    override val status: Int
        get() = 1
}
