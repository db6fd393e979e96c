/*
 * Profit list fragment that sends status 99 to the shared profit-detail request.
 */
package com.garronex.mall.ui.leader.fragment

/**
 * 全部
 */
class AllProfitFragment : BaseGroupProfitFragment() {
    override val status: Int
        get() = 99
}
