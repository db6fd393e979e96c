/*
 * Shows advertisement images in a list. Each Advertise's pic is loaded through Glide with a
 * placeholder, full disk caching and 4-unit rounded corners. Each image is resized to two fifths
 * of the screen width minus 30dp, by 85dp high. Tapping a row opens its appJumpUrl through
 * ARouter.
 */
package com.garronex.mall.ui.account.adapter

import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Advertise
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.glide.GlideRoundTransform
import com.garronex.mall.view.floatingview.utils.SystemUtils

class MineADAdapter : BaseQuickAdapter<Advertise, BaseViewHolder>(R.layout.item_ad) {


    override fun convert(helper: BaseViewHolder?, item: Advertise?) {
        item?.let { item ->
            val screenWidth = SystemUtils.getScreenWidth(mContext)
            // Integer arithmetic multiplies before dividing. For example, a 1080px screen at 3x
            // density gives (1080 - 90) * 2 / 5 = 396px.
            val width =
                (screenWidth - DeviceUtil.dip2px(mContext, 30f)) * 2 / 5
            Glide.with(mContext).asBitmap()
                .placeholder(R.mipmap.icon_lxmc_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(GlideRoundTransform(mContext, 4))
                .load(item.pic)
                .override(width, DeviceUtil.dip2px(mContext, 85f))
                .into(helper?.getView<ImageView>(R.id.iv)!!)
            // The listener is set on every bind, so a recycled row always routes to the URL of the
            // item it currently shows.
            helper.itemView.setOnClickListener {
                // A null or empty appJumpUrl makes the tap do nothing.
                if (TextUtils.isEmpty(item.appJumpUrl))return@setOnClickListener
                ARouter.getInstance()
                    .build(Uri.parse(item.appJumpUrl))
                    .navigation()
            }

        }
    }
}
