/*
 * Shows a confirmation screen after a withdrawal request. Its single button just calls
 * onBackPressed, so it leaves the same way as the system back key. initData has nothing to load.
 */
package com.garronex.mall.ui.leader

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.view.LxmcToolbar

/**
 * 提现成功
 */
@Route(path = "/app/cashout_success")
class CashOutSuccessActivity : BaseLxmcActivity() {
    override fun getLayoutId() = R.layout.activit_cashout_success

    override fun initView() {
        val toolbar: LxmcToolbar = findViewById(R.id.toolbar)
        initTitleBar(toolbar, "申请提现")

        findViewById<TextView>(R.id.tv_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }

        })
    }

    override fun initData() {
    }
}
