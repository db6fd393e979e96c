package com.garronex.mall.ui.groupbuy

import com.garronex.mall.ui.base.BaseActivity

/**
 * Creating a group, opened from CustomGroupAttachPopup; not in this version of the app, so it
 * shows nothing.
 */
class CreateGroupActivity : BaseActivity()
