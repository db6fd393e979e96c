package com.garronex.mall.ui.pay

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garronex.mall.R
import com.garronex.mall.data.User
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.showToast
import com.garronex.mall.view.LxmcToolbar

/**
 * 转账: the member whose pay code was scanned (key_user_id, looked up with queryMember) and the
 * amount of balance to send them (transferAccount, form fields memberId and amount).
 */
@Route(path = "/app/transfer_account")
class TransferAccountActivity : BaseLxmcActivity() {

    var userId: String = ""

    override fun getLayoutId(): Int = R.layout.activity_transfer_account

    override fun initIntent(): Boolean {
        // Without the extra both queryMember and transferAccount receive an empty id.
        userId = intent.getStringExtra("key_user_id") ?: ""
        return true
    }

    override fun initView() {
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "转账")
        findViewById<Button>(R.id.submit).setOnClickListener {
            // The trimmed text goes as it is. The server's reply decides, and a failure shows as
            // BaseSubscriber's toast.
            val amount = findViewById<EditText>(R.id.et_amount).text.toString().trim()
            val map = HashMap<String, String>()
            map["memberId"] = userId
            map["amount"] = amount
            addRequest(RetrofitManager.service.transferAccount(map))
                .subscribe(object : BaseSubscriber<String>() {
                    override fun onNext(t: String) {
                        // Only a success closes the screen; after a failure the amount stays for
                        // another try.
                        showToast("转账成功")
                        finish()
                    }
                })
        }
    }

    override fun initData() {
        addRequest(RetrofitManager.service.queryMember(userId))
            .subscribe(object : BaseSubscriber<User>() {
                override fun onNext(t: User) {
                    // R.mipmap.icon_lxmc_default is passed as the fallback header image.
                    ImageUtil.displayCircleImage(findViewById<ImageView>(R.id.iv_header), t.icon, R.mipmap.icon_lxmc_default)
                    findViewById<TextView>(R.id.tv_name).text = t.username
                }
            })
    }
}
