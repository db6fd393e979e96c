/*
 * Binds each Category to a row of the category side list. The selected row is painted white with
 * its indicator shown, the others grey with the indicator hidden, and each row shows the category
 * name.
 */
package com.garronex.mall.ui.category

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Category

class CategoryAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_category) {
    override fun convert(helper: BaseViewHolder?, item: Category?) {
        item?.let {
            // Both branches set the background and the indicator, so a recycled row never keeps
            // the look of the item it showed before.
            if (it.isSelect) {
                helper?.itemView?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ffffff))
                helper?.getView<View>(R.id.view_indicator)?.visibility = View.VISIBLE
            } else {
                helper?.itemView?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f4f4f4))
                helper?.getView<View>(R.id.view_indicator)?.visibility = View.INVISIBLE

            }
            helper?.setText(R.id.tv_category_name, it.name)

            helper?.addOnClickListener(R.id.item_view)
        }
    }
}
