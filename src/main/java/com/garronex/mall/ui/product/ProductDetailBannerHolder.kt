/*
 * Binds one image string to each banner page: initView looks up the ImageView by id and caches it,
 * and updateUI loads the string into that view through ImageUtil, passing R.drawable.white.
 */
package com.garronex.mall.ui.product

import android.view.View
import android.widget.ImageView

import com.bigkoo.convenientbanner.holder.Holder
import com.garronex.mall.R
import com.garronex.mall.utils.ImageUtil

class ProductDetailBannerHolder(itemView: View?) : Holder<String>(itemView) {

    var iv: ImageView? = null

    override fun updateUI(data: String?) {
        // initView must have run first; otherwise iv is null and both the context and the view
        // passed are null.
        ImageUtil.displayImage(iv?.context, iv, data, R.drawable.white)
    }

    override fun initView(itemView: View?) {
        iv = itemView?.findViewById(R.id.iv)
    }
}
