/*
 * Shows the VIP member page. It sets up the bars, adds shortcut rows that open other routes
 * through ARouter, and shows the user's header and membership state from App.appConfig.user. It
 * also fills a list of VIP levels from the server. updateUi first renders the cached user. Each
 * onResume then fetches the current user, saves it into the app config and renders again. mAdapter
 * is created in initView, and initData's result handler writes into it.
 */
package com.garronex.mall.ui.vip

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.app.Constant
import com.garronex.mall.data.User
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.recharge.VipLevel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.ImageUtil

import kotlinx.android.synthetic.main.activity_vip.*

@Route(path = "/app/vip")
class VipActivity : BaseLxmcActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun initView() {
        ImmersionBar.with(this)
            .titleBar(titleBar)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarColorInt(ContextCompat.getColor(this, R.color.color_292222))
            .init()

        // Each shortcut only navigates by route path; "/app/luckdraw" is the route LotteryActivity
        // is registered under.
        tv_vip_niubi.setOnClickListener { ARouter.getInstance().build("/app/integration").navigation() }
        tv_vip_gift.setOnClickListener { ARouter.getInstance().build("/app/luckdraw").navigation() }
        tv_vip_product.setOnClickListener { ARouter.getInstance().build("/app/integration_mall").navigation() }
        tv_vip_coupon.setOnClickListener { ARouter.getInstance().build("/app/coupon_available").navigation() }
        // The agreement row opens the H5 route and passes Constant.URL_VIP as the "url" extra.
        rl_xieyi.setOnClickListener { ARouter.getInstance().build("/app/h5").withString("url", Constant.URL_VIP).navigation() }

        // This first render uses whatever user is cached, before the network refresh in onResume
        // replaces it.
        updateUi()

        mAdapter = VipLevelAdapter()
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter
    }

    override fun initData() {
        addRequest(RetrofitManager.service.vipCard()).subscribe(object : BaseSubscriber<List<VipLevel>>() {
            override fun onNext(t: List<VipLevel>) {
                // An empty list leaves the recycler view with its layout visibility; it is made
                // visible only once there are levels to show.
                if (t.isNotEmpty()) {
                    mAdapter.setNewData(t)
                    recycler_view.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the header reflects any change made while
        // other screens were open.
        addRequest(RetrofitManager.service.currentUser())
            .subscribe(object : BaseSubscriber<User>() {
                override fun onNext(t: User) {
                    // The fetched user is stored and persisted before updateUi, which reads only
                    // App.appConfig.user.
                    App.appConfig.user = t
                    App.saveAppConfig()
                    updateUi()
                }
            })
    }

    // A memberLevelId of 1 shows the expiration time and the open icon. Any other value, including
    // a missing user, shows the promotional text and the unopened icon.
    fun updateUi() {
        ImageUtil.displayCircleImage(iv_header, App.appConfig.user?.icon, R.mipmap.icon_lxmc_default)
        tv_name.text = App.appConfig.user?.username
        if (App.appConfig.user?.memberLevelId == 1) {
            tv_vip_desc.text = "会员到期时间：${App.appConfig.user?.expirationTime}"
            iv_vip.setImageResource(R.mipmap.icon_vip_open)
        } else {
            tv_vip_desc.text = "超级会员，开通即享4大权益"
            iv_vip.setImageResource(R.mipmap.icon_vip_unopen)
        }
    }

    // Assigned in initView; initData's onNext calls setNewData on it.
    lateinit var mAdapter: VipLevelAdapter
}
