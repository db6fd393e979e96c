/*
 * Lets the user enter an ID card number and bind it to the account. The button first checks that
 * the field is not blank, then bindCard sends the trimmed number. On success it posts a bus event
 * so other screens can react, then closes.
 */
package com.garronex.mall.ui.leader

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.showToast
import com.garronex.mall.view.LxmcToolbar

/**
 * 绑定身份证
 */
@Route(path = "/app/bind_idcard")
class BindIDCardActivity : BaseLxmcActivity() {
    override fun getLayoutId() = R.layout.activity_bind_idcard

    override fun initView() {
        val toolbar: LxmcToolbar = findViewById(R.id.toolbar)
        initTitleBar(toolbar, "绑定身份证")

        findViewById<TextView>(R.id.tv_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var cardNo = findViewById<EditText>(R.id.et_idcard).text.toString()
                // Input made only of whitespace counts as empty. It stops here with a prompt, and
                // no request is sent.
                if (cardNo.trim().isBlank()) {
                    showToast("请输入身份证号")
                    return
                }
                bindCard()
            }

        })
    }

    private fun bindCard() {
        // The field is read again instead of using cardNo, and it is trimmed, so the number sent
        // is the validated text without surrounding spaces.
        addRequest(RetrofitManager.service.bindIdCard(findViewById<EditText>(R.id.et_idcard).text.toString().trim()))
            .subscribe(object : BaseSubscriber<String>() {
                override fun onNext(t: String) {
                    showToast("绑定成功")
                    // Observers of this event key are notified before the screen finishes.
                    LiveEventBus.get().with("event_bind_idcard").post("event_bind_idcard")
                    finish()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Falls back to a generic failure message when the error carries no message.
                    showToast(e.message ?: "绑定失败")
                }

            })
    }

    override fun initData() {
    }
}
