/*
 * Binds a HomeFindProduct to a list row: it shows the flash promotion price and the regular price,
 * each prefixed with a yuan sign, strikes through the regular price and loads the product picture.
 */
package com.garronex.mall.ui.main.view

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.utils.ImageUtil

class FlashItemAdapter2( itemLayoutId: Int, list: ArrayList<HomeFindProduct>) : BaseQuickAdapter<HomeFindProduct, BaseViewHolder>(itemLayoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: HomeFindProduct?) {
        if (item != null) {
            helper?.setText(R.id.tv_price, "¥" + item.flashPromotionPrice)
            helper?.setText(R.id.tv_old_price, "¥" + item.price)
            // Assigning flags replaces any existing paint flags, such as anti-aliasing, leaving
            // strike-through only.
            helper?.getView<TextView>(R.id.tv_old_price)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            ImageUtil.displayImage(helper?.getView<ImageView>(R.id.iv_product), item.pic)
        }
    }

}
