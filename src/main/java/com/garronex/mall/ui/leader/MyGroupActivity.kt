/*
 * Builds the group leader's home screen. It shows a header for the logged-in user, today's order
 * and member figures from the group home request, links to the order, member and group-count
 * screens, and a banner that opens a share dialog. initView draws the header, sets the click
 * handlers and starts the banner load. initData fetches the home data, and updateUI shows it and
 * keeps it in data for the member link. A login event redraws the header and fetches again.
 */
package com.garronex.mall.ui.leader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseLxmcActivity
import com.garronex.mall.ui.leader.dialog.LeaderFollowerDialog
import com.garronex.mall.ui.leader.model.GroupHomeData
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.showToast
import com.garronex.mall.view.floatingview.utils.SystemUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Route(path = "/app/leader")
class MyGroupActivity : BaseLxmcActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_my_group
    }

    /**
     * Set only by updateUI and read by the member-list click handler.
     */
    lateinit var data : GroupHomeData
    override fun initView() {
        initTitleBar(findViewById(R.id.titleBar),"我的团购")
        updateHeader()
        findViewById<TextView>(R.id.tv_kpi_more).setOnClickListener {
            ARouter.getInstance().build("/app/leader_order").navigation()
        }
        // data is lateinit and only set in updateUI, so a tap before the group home request
        // succeeds does nothing.
        findViewById<TextView>(R.id.tv_follower_more).setOnClickListener {
            if (!::data.isInitialized) return@setOnClickListener
            ARouter.getInstance().build("/app/my_follower")
                .withString("key_num",data.todayLeaderInfo.memberCount)
                .withString("key_amount",data.todayLeaderInfo.todayVolume)
                .withString("key_profit",data.todayLeaderInfo.todayProfit)
                .navigation()
        }
        findViewById<ConstraintLayout>(R.id.cl_group_count).setOnClickListener {
            ARouter.getInstance().build("/app/group_count").navigation()
        }
        // Loaded as a Bitmap rather than straight into the view, so that its pixel size can set
        // the view's height before it is shown.
        Glide.with(this)
            .asBitmap()
            .load("https://assets.mall.example/mall/img/20200228/6a6121b29b2c4bedb36798cf745f01f3/WechatIMG4236.png")
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val width = resource.width
                    val height = resource.height
                    val params : RelativeLayout.LayoutParams = findViewById<ImageView>(R.id.iv_find).layoutParams as RelativeLayout.LayoutParams
                    params.width = SystemUtils.getScreenWidth(this@MyGroupActivity)
                    // Height keeps the image's aspect ratio against the screen width minus 20dp.
                    // For example, a 1080px screen at 3x density minus 60px gives 1020, and a
                    // 750x300 image gives 1020*300/750 = 408. Multiplying before dividing keeps
                    // the integer result from losing precision.
                    params.height = (SystemUtils.getScreenWidth(this@MyGroupActivity) - DeviceUtil.dip2px(this@MyGroupActivity,20f))*height/width
                    findViewById<ImageView>(R.id.iv_find).setImageBitmap(resource)
                }

            })
        findViewById<ImageView>(R.id.iv_find).setOnClickListener {
            share()
        }
    }
    override fun initData() {
        // Only onNext is overridden, so failures go to BaseSubscriber's own onError and the
        // figures keep their layout values.
        addRequest(RetrofitManager.service.groupLeaderMyGroupHome())
            .subscribe(object : BaseSubscriber<GroupHomeData>(){
                override fun onNext(t: GroupHomeData) {
                    updateUI(t)
                }
            })
    }

    override fun initEvent() {
        // Bound to this activity's lifecycle. Each login event redraws the header from the new
        // user and fetches the figures again.
        LiveEventBus.get().with("event_login", String::class.java)
            .observe(this, Observer {
                updateHeader()
                initData()
            })
    }

    private fun updateHeader(){
        // user is nullable, and the ?. calls keep a missing user from throwing while the header is
        // drawn.
        val iconUrl = App.appConfig.user?.icon
        ImageUtil.displayCircleImage(findViewById(R.id.iv_header),iconUrl,R.mipmap.icon_lxmc_default)
        findViewById<TextView>(R.id.tv_name).text = "${App.appConfig.user?.username}的团购"
        findViewById<TextView>(R.id.tv_userid).text = "用户ID：${App.appConfig.user?.id}"
    }

    private fun updateUI(t : GroupHomeData){
        data = t
        findViewById<TextView>(R.id.tv_profit).text = t.totalProfit
        findViewById<TextView>(R.id.tv_kpi_order).text = t.todayOrderInfo.orderCount
        findViewById<TextView>(R.id.tv_kpi_amount).text = t.todayOrderInfo.volume
        findViewById<TextView>(R.id.tv_kpi_profit).text = t.todayOrderInfo.profit
        findViewById<TextView>(R.id.tv_follower_num).text = t.todayLeaderInfo.memberCount
        findViewById<TextView>(R.id.tv_follower_amount).text = t.todayLeaderInfo.todayVolume
        findViewById<TextView>(R.id.tv_follower_profit).text = t.todayLeaderInfo.todayProfit
    }

    private fun share(){
        // Requests a mini-program code image for the leader-apply page, with the leader id in the
        // scene string, or an empty id when there is no user.
        RetrofitManager.service.miniCode("pages/group/lowerHead/lowerLeaderApply",80,
            "iId=${App.appConfig.user?.getRealLeaderId() ?: ""}")
            .subscribeOn(Schedulers.io())
            .map{
                // The body is read and decoded inside map, which runs on the io scheduler, so the
                // main thread only receives the finished Bitmap.
                var bytes = it.bytes()
                BitmapFactory.decodeByteArray(bytes,0,bytes.size)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe({
                // The dialog receives the decoded code image, the leader's icon and name with
                // empty-string fallbacks, the page path carrying inviteId, a caption and a
                // background image.
                LeaderFollowerDialog(it
                    ,App.appConfig.user?.leaderIcon ?: ""
                    ,App.appConfig.user?.leaderName ?: ""
                    ,"/pages/group/lowerHead/lowerLeaderApply?inviteId=${App.appConfig.user?.getRealLeaderId() ?: ""}"
                    ,"乐享团购，拼出好生活"
                    ,"https://assets.mall.example/mall/img/20200120/84fdf2255e2a43d49785133b0d2ed4dc/WechatIMG9581.png")
                    .show(this.supportFragmentManager,"dialog_share")
            }
            ,{
                // Reached for a failed request as well as for an exception thrown while reading
                // the body.
                showToast("生成小程序码失败")
            })
    }
}
