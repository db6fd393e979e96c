/*
 * Runs the one-per-status prize draw screen: initData asks the server whether a draw is available
 * and sets the claim button, its background and the remaining-chances text to match. A click on
 * iv_get sends the selected cabinet's id with the draw request. On success the result is stored in
 * luckModle and the box APNG is put into iv_anim. When that animation ends, its callback loads the
 * prize picture into the same view and locks the button. luckModle must therefore be assigned
 * before the drawable is shown.
 */
package com.garronex.mall.ui.vip

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.ResourceStreamLoader
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.utils.glide.GlideApp
import com.garronex.mall.utils.glide.RoundedCornersTransformation
import com.garronex.mall.utils.showToast

import kotlinx.android.synthetic.main.activity_lottery.*

@Route(path = "/app/luckdraw")
class LotteryActivity : BaseLxmcActivity() {
    // Tracks whether a draw is currently offered and is set together with iv_get's enabled state.
    var canSelect = false
    // Built once in initView and reused for every draw; its end callback is what reveals the
    // prize.
    lateinit var apngDrawable: APNGDrawable
    // Holds the last draw result. It is lateinit and is assigned only in the draw request's
    // success handler, which runs before the animation whose end callback reads pic.
    lateinit var luckModle: VipLuckModel
    override fun getLayoutId(): Int {
        return R.layout.activity_lottery
    }

    override fun initView() {
        initTitleBar(titleBar, "")

        // The box animation is created before any click, so the click handler and callback can
        // always rely on it.
        apngDrawable = APNGDrawable(ResourceStreamLoader(this, R.drawable.lottery_box_animation))
        apngDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable?) {

            }

            // The corner radius is 100dp on a 200dp target, half the size, so a square prize
            // picture is rounded into a circle.
            override fun onAnimationEnd(drawable: Drawable?) {
                GlideApp.with(App.instance).load(luckModle.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(RoundedCornersTransformation(DeviceUtil.dip2px(this@LotteryActivity, 100f), 0))
                    .placeholder(R.mipmap.icon_lxmc_default)
                    .override(DeviceUtil.dip2px(this@LotteryActivity, 200f)).into(iv_anim)

                // After a draw the button is disabled and the text shows zero chances, matching
                // the single chance the status request grants.
                canSelect = false
                iv_get.isEnabled = false
                iv_get.background = ContextCompat.getDrawable(this@LotteryActivity, R.mipmap.ic_luckdraw_disable)
                tv_times.text = "您还有0次领取机会"
            }
        })
        iv_get.setOnClickListener {
            // A cabinet must be chosen first, because its id is the draw request's only argument.
            if (LxmcUtils.getCabinet() == null){
                showToast("请选择一个机柜")
                return@setOnClickListener
            }
            addRequest(RetrofitManager.service.vipLuckDraw(LxmcUtils.getCabinet()!!.id))
                .subscribe({ t: VipLuckModel? ->
                    luckModle = t!!
                    iv_anim.setImageDrawable(apngDrawable)
                },
                    { t: Throwable -> showToast(t.message ?: "领取失败，请重试") }
                )
        }
    }

    // A true status means one draw is available, so the button is enabled; false disables it and
    // shows zero chances.
    override fun initData() {
        addRequest(RetrofitManager.service.vipLuckDrawStatus()).subscribe({ t: Boolean ->
            if (t) {
                canSelect = true
                iv_get.isEnabled = true
                iv_get.background = ContextCompat.getDrawable(this, R.drawable.bg_luck_draw_get)
                tv_times.text = "您还有1次领取机会"
            } else {
                canSelect = false
                iv_get.isEnabled = false
                iv_get.background = ContextCompat.getDrawable(this, R.mipmap.ic_luckdraw_disable)
                tv_times.text = "您还有0次领取机会"
            }
        }) {
            // On a failed status request the button is disabled, but the chances text is left as
            // the layout set it.
            canSelect = true
            iv_get.isEnabled = false
            iv_get.background = ContextCompat.getDrawable(this@LotteryActivity, R.mipmap.ic_luckdraw_disable)
        }
    }
}
