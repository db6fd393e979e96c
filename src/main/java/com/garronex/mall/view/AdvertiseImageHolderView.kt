package com.garronex.mall.view

import android.view.View
import android.widget.ImageView

import com.bigkoo.convenientbanner.holder.Holder
import com.garronex.mall.R
import com.garronex.mall.data.Advertise
import com.garronex.mall.utils.ImageUtil

/**
 * Banner page (home_bannerview) showing an advertisement's picture.
 */
class AdvertiseImageHolderView(itemView: View?) : Holder<Advertise>(itemView) {

    /**
     * Set by initView; null before that.
     */
    var iv: ImageView? = null

    override fun updateUI(data: Advertise?) {
        // No advertisement gives a null picture, leaving the white drawable.
        ImageUtil.displayImage(iv?.context, iv, data?.pic, R.drawable.white)
    }

    override fun initView(itemView: View?) {
        iv = itemView?.findViewById(R.id.iv)
    }
}
