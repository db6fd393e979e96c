/*
 * Lists the user's fans page by page under a header image that invites new fans through a WeChat
 * mini program share. Tapping the header shares only when the user's isLeader is 1, and otherwise
 * shows a toast. Glide loads the header bitmap, and its target sizes the ImageView from the
 * bitmap's proportions before showing it. initData requests fansList for mCurrentPageNum and
 * reports the result to the base class through onRequestSuccess or onReqeustFail, and loadMore
 * just calls initData again. share builds the WXMiniMedia first and hands it to SocialApi only
 * once its thumbnail bitmap has loaded.
 */
package com.garronex.mall.ui.leader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.app.Constant
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.ui.leader.adapter.MyFansAdapter
import com.garronex.mall.ui.leader.model.MyFansModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.showToast
import com.garronex.mall.view.floatingview.utils.SystemUtils
import com.yin.android.sociallibrary.PlatformType
import com.yin.android.sociallibrary.SocialApi
import com.yin.android.sociallibrary.listener.ShareListener
import com.yin.android.sociallibrary.share_media.WXMiniMedia

/**
 * ARouter opens this screen by the path given here.
 */
@Route(path = "/app/my_fans")
class MyFansListActivity:BaseRecyclerActivity<MyFansModel>() {

    override fun initView() {
        super.initView()
        val v = LayoutInflater.from(this).inflate(R.layout.view_header_fans,null,false)
        v.setOnClickListener {
            // A missing user makes the comparison fail, so it is treated the same as a user who is
            // not a leader.
            if (App.appConfig.user?.isLeader != 1){
                showToast("您还没有申请群主认证，暂不可以绑定粉丝，请在”我的“界面点击”群主认证“进行申请")
                return@setOnClickListener
            }
            share()
        }
        val ivFans = v.findViewById<ImageView>(R.id.iv_fans)
        Glide.with(this).asBitmap().load(R.mipmap.ic_fans_invite).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // fit the header image to the screen width, keeping its aspect ratio
                val bitmapWidth = resource.width
                val bitmapHeight = resource.height
                val layoutParams = ivFans.layoutParams
                // For example, a 1080px-wide screen at density 3 gives 1080 - 42 = 1038px, and a
                // 750x300 bitmap then gives a height of 1038 * 300 / 750 = 415px.
                layoutParams.width = SystemUtils.getScreenWidth(this@MyFansListActivity) - DeviceUtil.dip2px(
                    this@MyFansListActivity,14f)
                // The multiplication comes before the integer division, so precision is lost only
                // once.
                layoutParams.height = layoutParams.width * bitmapHeight / bitmapWidth
                ivFans.setImageBitmap(resource)
            }
        })
        mAdapter.addHeaderView(v)
    }

    /**
     * The title bar is set up here, and initView does not set it up again.
     */
    override fun initTitle() {
        initTitleBar(findViewById(R.id.titleBar),"")
    }

    override fun getAdapter(): BaseQuickAdapter<MyFansModel,BaseViewHolder> {
       return MyFansAdapter()
    }

    override fun initData() {
        addRequest(RetrofitManager.service.fansList(mCurrentPageNum))
            .subscribe(object :BaseSubscriber<List<MyFansModel>>(){
                override fun onNext(t: List<MyFansModel>) {
                   onRequestSuccess(t)
                }

                // Any failure of the page request goes to the base class's failure handling.
                override fun onError(e: Throwable) {
                    onReqeustFail()
                }

            })
    }

    override fun loadMore() {
        initData()
    }

    override fun isEnableRefresh(): Boolean {
       return true
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }

    private fun share() {
        val shareMedia = WXMiniMedia()
        shareMedia.description = ""
        // With no user id, shareUserId is left empty.
        shareMedia.path = "/pages/index/index?shareUserId=${App.appConfig.user?.id?:""}"
        shareMedia.userName = "YOUR_MINI_PROGRAM_USERNAME"
        shareMedia.setTitle("嘿，快来绑定群主，不错过任何一件好货")
        shareMedia.webpageUrl = Constant.URL_PRIVACY
        // Glide is given the application context, so the load is not tied to this activity's
        // lifecycle.
        Glide.with(App.context).asBitmap().load("https://images.shop.example/mall/img/share.png").error(R.mipmap.ic_launcher).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // The share starts only from this callback, once the remote thumbnail has loaded.
                shareMedia.thumbData = resource
                SocialApi.getSocialApi().doShare(null, PlatformType.WEIXIN_MINI, shareMedia, object : ShareListener {
                    override fun onCancel(platform_type: PlatformType?) {}
                    override fun onComplete(platform_type: PlatformType?) {}
                    // Only errors give feedback; when the user cancels or the share completes,
                    // nothing happens.
                    override fun onError(platform_type: PlatformType?, err_msg: String?) {
                        // A null message from the library falls back to a generic text.
                        Toast.makeText(this@MyFansListActivity,err_msg?:"出错了", Toast.LENGTH_SHORT).show()
                    }
                })
            }
        })
    }
}
