package com.garronex.mall.ui.web

import android.webkit.JavascriptInterface
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 安卓与js的交互: the page calls these as androidjs.<name>(...); each posts the event that
 * WebviewFragment observes.
 */
class LocalJs {
    /**
     * The page picked the leader leaderId: the user is asked whether to switch to it.
     */
    @JavascriptInterface
    fun changeLeader(leaderId: String) {
        // @JavascriptInterface methods run on a WebView background thread, not the main thread.
        // The bus hands the work off, and the observer must use this exact key.
        LiveEventBus.get().with("event_chnage_leader_h5").post(leaderId)
    }

    /**
     * The page asks to go back: one page back, or the screen closes when there is none.
     */
    @JavascriptInterface
    fun goBack() {
        // Unlike changeLeader, this posts its own key as the value; nothing else is carried.
        LiveEventBus.get().with("event_go_back").post("event_go_back")
    }
}
