package com.garronex.mall.ui.base

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.garronex.mall.R

/**
 * QR scanner screen: the camera preview (ZXingView) spots codes while the screen shows, and each
 * decoded text goes to handlerResuslt(), after which spotting starts again.
 */
abstract class BaseCaptureActivity : BaseLxmcActivity(), QRCodeView.Delegate {

    lateinit var zxingView: ZXingView

    override fun getLayoutId(): Int = R.layout.activity_capture

    abstract fun handlerResuslt(result: String)

    override fun initView() {
        initTitleBar(findViewById(R.id.titleBar), "扫一扫")
        zxingView = findViewById(R.id.zxingview)
        zxingView.setDelegate(this)
    }

    // The scanner is touched only when the layout is set: initIntent() may have closed the screen
    // before it.
    override fun onStart() {
        super.onStart()
        if (!::zxingView.isInitialized) return
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            zxingView.startSpotAndShowRect()
        } else {
            // The answer arrives in onRequestPermissionsResult under REQUEST_CODE_CAMERA.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is cancelled, counts as denied. The preview then
        // stays off until the next onStart asks again.
        if (requestCode == REQUEST_CODE_CAMERA && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            zxingView.startSpotAndShowRect()
        }
    }

    override fun onStop() {
        // The camera is released while the screen is hidden; onStart starts it again.
        if (::zxingView.isInitialized) zxingView.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        if (::zxingView.isInitialized) zxingView.onDestroy()
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String) {
        handlerResuslt(result)
        // handlerResuslt may close the screen, and spotting restarts only on a screen that stays.
        if (!isFinishing) zxingView.startSpot()
    }

    override fun onScanQRCodeOpenCameraError() {
        Toast.makeText(this, "打开相机出错", Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val REQUEST_CODE_CAMERA = 1
    }
}
