/*
 * Confirmation screen shown after a cabinet opens, with wording chosen by the "key_open_type"
 * extra. The home button opens the main route and finishes this screen. Back exits tell the pickup
 * list to refresh first.
 */
package com.garronex.mall.ui.border

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.view.LxmcToolbar
import android.widget.TextView

@Route(path = "/app/open_success")
class OpenSuccessActivity : BaseLxmcActivity() {

    var type : Int = 1

    override fun initIntent(): Boolean {
        // A missing intent or extra falls back to 1, the pickup wording.
        type = intent?.getIntExtra("key_open_type",1)?:1
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_open_success
    }

    override fun initView() {
        // Any value other than 1 or 2 leaves both texts as the layout defines them.
        when(type){
            1->{
                findViewById<TextView>(R.id.tv_msg).text = "请尽快取走您的商品，并关好柜门"
                findViewById<TextView>(R.id.tv_back).text = "继续取件"
            }
            2->{
                findViewById<TextView>(R.id.tv_msg).text = "请尽快存放您的商品，并关好柜门"
                findViewById<TextView>(R.id.tv_back).text = "继续存件"
            }
        }

        findViewById<TextView>(R.id.tv_home).setOnClickListener {
            ARouter.getInstance().build("/app/main").navigation()
            finish()
        }
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            onBackPressed()
        }
        val toolBar = findViewById<LxmcToolbar>(R.id.titleBar)
        initTitleBar(toolBar, "")
    }

    /**
     * The on-screen back button also ends up here, so both back paths post the pickup refresh
     * event before the activity closes.
     */
    override fun onBackPressed() {
        LiveEventBus.get().with("event_pickup_refresh").post("event_pickup_refresh")
        super.onBackPressed()
    }

    override fun initData() {

    }

}
