/*
 * Shows the signed-in user's payment QR code and username, with a link to the scan-to-pay screen.
 * Glide loads the avatar as a bitmap; once it is ready, the code is encoded on an io thread with
 * that bitmap as its logo, then set on the ImageView on the main thread.
 */
package com.garronex.mall.ui.recharge

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.view.LxmcToolbar

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.garronex.mall.view.floatingview.utils.SystemUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/app/cheque_qrcode")
class MyChequeQRActivity : BaseLxmcActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_cheque_qrcode
    }

    override fun initView() {
        val titleBar = findViewById<LxmcToolbar>(R.id.titleBar)
        initTitleBar(titleBar, "我的付款码")
        // Uses the user's icon, or the default avatar when there is no user or the user has no
        // icon.
        Glide.with(this)
            .asBitmap()
            .load(App.appConfig.user?.icon ?: R.drawable.default_avatar)
            // an avatar that fails to load gives way to the default one, so the code is still made
            .error(Glide.with(this).asBitmap().load(R.drawable.default_avatar))
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Content is e.g. "lxmcPay==userId=42" for id 42, or ends in "null" when there
                    // is no user; the side is half the screen width, 540 px on a 1080 px screen,
                    // drawn in color_000000.
                    Observable.fromCallable { QRCodeEncoder.syncEncodeQRCode("lxmcPay=="+"userId="+ App.appConfig.user?.id, SystemUtils.getScreenWidth(this@MyChequeQRActivity)/2, ContextCompat.getColor(this@MyChequeQRActivity, R.color.color_000000),resource) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(it)
                        }
                }
            })
        val tvName = findViewById<TextView>(R.id.tv_name)
        tvName.text = App.appConfig.user?.username
        findViewById<TextView>(R.id.tv_scan).setOnClickListener {
            // Opens the scan-to-pay route.
            ARouter.getInstance().build("/app/scan_pay").navigation()
        }
    }

    override fun initData() {}

}
