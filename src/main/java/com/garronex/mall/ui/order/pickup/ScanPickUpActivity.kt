/*
 * Shows a pick-up code as a QR image. initIntent reads takeNo from the "key_take_no" extra and
 * closes the screen when it is empty. initView then loads the user's avatar as a bitmap and falls
 * back to default_avatar. When the bitmap is ready, it encodes takeNo into a QR code at half the
 * screen width, embeds the avatar, and sets the result on iv_qrcode.
 */
package com.garronex.mall.ui.order.pickup

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.core.content.ContextCompat
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.view.LxmcToolbar
import com.garronex.mall.view.floatingview.utils.SystemUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_scan_pickup.*

@Route(path = "/app/scan_pick_up")
class ScanPickUpActivity : BaseLxmcActivity() {

    // Holds the text encoded into the QR code. initIntent fills it before initView uses it.
    var takeNo = ""

    override fun initIntent(): Boolean {
        takeNo = intent.getStringExtra("key_take_no")!!
        if (TextUtils.isEmpty(takeNo)) {
            finish()
            // Returning false after finish lets the base activity stop setup, so no QR code is
            // built for an empty code.
            return false
        }
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_pickup
    }

    override fun initView() {
        val mTitleBar = findViewById<LxmcToolbar>(R.id.titleBar)
        initTitleBar(mTitleBar, "取货码")
        // 以用户头像为中心图生成取货二维码
        Glide.with(this)
            .asBitmap()
            .load(App.appConfig.user?.icon ?: R.drawable.default_avatar)
            .error(Glide.with(this).asBitmap().load(R.drawable.default_avatar))
            .into(object : SimpleTarget<Bitmap?>() {
                @SuppressLint("CheckResult")
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap?>?
                ) {
                    // The side length is half the screen width, so a 1080-pixel-wide screen gives
                    // a 540-pixel QR image.
                    val qrSize = SystemUtils.getScreenWidth(this@ScanPickUpActivity) / 2
                    // The argument to just is evaluated before any subscribe, so the encoding runs
                    // at this call. The last argument is the avatar bitmap that Glide delivered.
                    Observable.just(
                        QRCodeEncoder.syncEncodeQRCode(
                            takeNo,
                            qrSize,
                            ContextCompat.getColor(this@ScanPickUpActivity, R.color.color_000000),
                            resource
                        )
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // observeOn(mainThread) ensures the bitmap is set on the UI thread.
                            iv_qrcode.setImageBitmap(it)
                        }
                }
            })
    }

    override fun initData() {
    }
}
