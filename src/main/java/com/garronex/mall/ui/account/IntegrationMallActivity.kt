package com.garronex.mall.ui.account

import android.graphics.Color
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.BaseIntegrationActivity
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.LxmcToolbar
import com.garronex.mall.view.floatingview.utils.SystemUtils

/**
 * 牛币商城: the products that take 牛币 (BaseIntegrationActivity's grid) under a banner whose
 * picture, size and background colour come from pointStyle.
 */
@Route(path = "/app/integration_mall")
class IntegrationMallActivity : BaseIntegrationActivity() {
    // One banner: getHeadView is called twice and must hand back the same view.
    private var banner: ImageView? = null

    override fun initView() {
        super.initView()
        initTitleBar(findViewById<LxmcToolbar>(R.id.titleBar), "牛币商城")
    }

    override fun initData() {
        super.initData()
        addRequest(RetrofitManager.service.pointStyle())
            .subscribe(object : BaseSubscriber<PointStyleModel>() {
                override fun onNext(t: PointStyleModel) {
                    val headView = getHeadView()
                    // Color.parseColor throws on an empty or unknown colour string; the banner
                    // then keeps its current background.
                    runCatching { headView.setBackgroundColor(Color.parseColor(t.color)) }
                    // The banner spans the screen and keeps the picture's width:height.
                    val width = t.width.toIntOrNull() ?: 0
                    val height = t.height.toIntOrNull() ?: 0
                    // A missing, non-numeric or zero size leaves the layout's height in place, and
                    // this guard also keeps the division below off zero.
                    if (width > 0 && height > 0) {
                        // Multiply before dividing so integer division loses little. Example:
                        // screen 1080, picture 750x300 gives 1080 * 300 / 750 = 432.
                        headView.layoutParams.height = SystemUtils.getScreenWidth(this@IntegrationMallActivity) * height / width
                        headView.requestLayout()
                    }
                    ImageUtil.displayImage(headView, t.url, R.mipmap.icon_lxmc_default)
                }
            })
    }

    override fun getHeadView(): ImageView {
        if (banner == null) {
            banner = ImageView(this)
            banner!!.scaleType = ImageView.ScaleType.FIT_XY
        }
        return banner!!
    }
}
