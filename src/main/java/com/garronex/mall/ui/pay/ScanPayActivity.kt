/*
 * Handles scanned codes that carry the transfer marker and opens the transfer screen for the user
 * id embedded in them.
 */
package com.garronex.mall.ui.pay

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.ui.base.BaseCaptureActivity
import com.garronex.mall.utils.showToast

@Route(path = "/app/scan_pay")
class ScanPayActivity : BaseCaptureActivity() {


    override fun handlerResuslt(result: String) {
        if (result.contains("lxmcPay==userId=")) {
            // replace removes every copy of the marker, so "lxmcPay==userId=42" passes "42" as the
            // user id.
            ARouter.getInstance().build("/app/transfer_account").withString("key_user_id", result.replace("lxmcPay==userId=", "")).navigation()
        } else {
            showToast("参数错误")
        }
    }

}
