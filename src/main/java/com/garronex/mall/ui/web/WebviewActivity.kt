package com.garronex.mall.ui.web

import com.alibaba.android.arouter.facade.annotation.Route
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.view.LxmcToolbar

/**
 * H5通用: shows the page of extra "url" in WebviewFragment, under the extra "title" until the page
 * names its own. Back steps back through the page's history before it closes the screen.
 */
@Route(path = "/app/h5")
class WebviewActivity : BaseLxmcActivity(), WebviewFragment.MyWebviewListener {
    lateinit var webviewFragment: WebviewFragment

    override fun getLayoutId(): Int = R.layout.activity_webview

    override fun initView() {
        // Without the extra the title is empty until the page names itself.
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), intent.getStringExtra("title") ?: "")
        // All intent extras go to the fragment, the url among them.
        webviewFragment = WebviewFragment.getInstance(intent.extras)
        webviewFragment.setMyWebviewListener(this)
        // replace, not add, so the container never holds two copies.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, webviewFragment).commit()
    }

    override fun settitle(title: String) {
        findViewById<LxmcToolbar>(R.id.titleBar).setTitle(title)
    }

    /**
     * Ignored: onBackPressed asks the fragment directly.
     */
    override fun canback(can: Boolean) {
    }

    override fun onBackPressed() {
        // goBack answers false when the page has no history left; only then does the screen close.
        if (!webviewFragment.goBack()) super.onBackPressed()
    }
}
