package com.garronex.mall.ui.groupbuy

import com.garronex.mall.ui.base.BaseActivity

/**
 * A group's detail screen (extra "groupId"), opened from MyGroupFragment's list; not in this
 * version of the app, so it shows nothing.
 */
class GroupDetailActivity : BaseActivity()
