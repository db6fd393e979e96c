/*
 * Bottom sheet with four share rows, whose click handlers are wired once in onCreate. Each click
 * reports that row's PlatformType to the listener given at construction, then dismisses the popup.
 * The popup itself only reports the chosen platform.
 */
package com.garronex.mall.view

import android.content.Context
import android.widget.RelativeLayout
import com.lxj.xpopup.core.BottomPopupView
import com.garronex.mall.R
import com.yin.android.sociallibrary.PlatformType

class SharePopup(context: Context, val listener: SharePopupListener) :
        BottomPopupView(context) {

    interface SharePopupListener {
        fun onShareClick(type: PlatformType)
    }

    override fun onCreate() {
        super.onCreate()
        // The listener is called before dismiss, so it runs while the popup is still showing.
        findViewById<RelativeLayout>(R.id.mRlWechat).setOnClickListener {
            listener.onShareClick(PlatformType.WEIXIN)
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.mRlWeixinCircle).setOnClickListener {
            listener.onShareClick(PlatformType.WEIXIN_CIRCLE)
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.mRlQQ).setOnClickListener {
            listener.onShareClick(PlatformType.QQ)
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.mRlQzone).setOnClickListener {
            listener.onShareClick(PlatformType.QZONE)
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_bottom_share
    }
}
