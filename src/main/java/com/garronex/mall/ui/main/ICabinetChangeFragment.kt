package com.garronex.mall.ui.main

/**
 * Description: 切换页面，isToCabinetDetail 为 true 时切换到柜子详情
 */
interface ICabinetChangeFragment {
    /**
     * False switches away from the cabinet detail.
     */
    fun changeFragment(isToCabinetDetail: Boolean)
}
