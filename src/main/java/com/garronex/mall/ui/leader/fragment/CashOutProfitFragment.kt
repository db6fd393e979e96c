/*
 * Profit list fragment that sends status 2 to the shared profit-detail request.
 */
package com.garronex.mall.ui.leader.fragment

/**
 * 已提现
 */
class CashOutProfitFragment : BaseGroupProfitFragment() {
    override val status: Int
        get() = 2
}
