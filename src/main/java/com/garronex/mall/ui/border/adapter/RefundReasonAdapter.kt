/*
 * Binds each string item as a refund reason picture by passing it to ImageUtil for a
 * center-cropped load. A null item leaves the row unbound.
 */
package com.garronex.mall.ui.border.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.utils.ImageUtil

class RefundReasonAdapter:BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_refund_reasonpic) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        item?.let {
            ImageUtil.displayImageCenterCrop(mContext,helper?.getView<ImageView>(R.id.iv_pic),item,4)
        }
    }
}
