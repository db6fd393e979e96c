/*
 * Binds the cells of the upload-picture grid. An item flagged isAdd shows the add icon with delete
 * hidden. Any other item decodes its image from its content URI and shows delete.
 */
package com.garronex.mall.ui.order.adapter

import android.provider.MediaStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.order.model.PicModel

class UploadPicAdatper(val itemLayoutId:Int = R.layout.item_upload_pic) : BaseQuickAdapter<PicModel, BaseViewHolder>(itemLayoutId) {

    override fun convert(helper: BaseViewHolder?, item: PicModel?) {
        // Delete taps are registered on every cell, including the add cell, and go to the
        // adapter's child-click listener.
        helper?.addOnClickListener(R.id.tv_delete)
        if (item?.isAdd==true) {
            helper?.setImageResource(R.id.iv, R.mipmap.ic_add_pic)
            helper?.setGone(R.id.tv_delete, false)
        } else {
            // The bitmap is decoded again each time this cell is bound.
            helper?.setImageBitmap(R.id.iv, MediaStore.Images.Media.getBitmap(mContext.contentResolver, item?.uri))
            helper?.setGone(R.id.tv_delete, true)
        }
    }

}
