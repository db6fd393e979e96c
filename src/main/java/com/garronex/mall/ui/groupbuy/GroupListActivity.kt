package com.garronex.mall.ui.groupbuy

import com.garronex.mall.ui.base.BaseActivity

/**
 * The groups one can join, opened from MyGroupFragment and CustomGroupAttachPopup; not in this
 * version of the app, so it shows nothing.
 */
class GroupListActivity : BaseActivity()
