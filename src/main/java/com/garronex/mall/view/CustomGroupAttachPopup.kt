/*
 * Shows a menu popup anchored to another view, with four tappable rows from its layout. Every tap
 * dismisses the popup, and the group-recommend and group-create rows first open the group list or
 * group-creation screen.
 */
package com.garronex.mall.view

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout

import com.lxj.xpopup.core.AttachPopupView
import com.garronex.mall.R
import com.garronex.mall.ui.groupbuy.CreateGroupActivity
import com.garronex.mall.ui.groupbuy.GroupListActivity

/**
 * Attached popup menu with the group-buying entries.
 */
class CustomGroupAttachPopup (context: Context) : AttachPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.custom_groupattachpopup
    }

    /**
     * Listeners are attached after super.onCreate, which inflates the layout the row ids are
     * looked up in.
     */
    override fun onCreate() {
        super.onCreate()
        // This row and the live-chat row only close the popup.
        findViewById<LinearLayout>(R.id.menu_scanrq).setOnClickListener {
            dismiss()
        }

        findViewById<LinearLayout>(R.id.menu_grouprecommend).setOnClickListener {
            // Launched from the popup's own context before dismissing.
            context.startActivity(Intent(context,GroupListActivity::class.java))
            dismiss()
        }

        findViewById<LinearLayout>(R.id.menu_groupcreate).setOnClickListener {
            context.startActivity(Intent(context,CreateGroupActivity::class.java))
            dismiss()
        }

        findViewById<LinearLayout>(R.id.menu_grouplivechat).setOnClickListener {
            dismiss()
        }

    }
}
