/*
 * Fills order line rows inside an XLinearLayout. bindView wraps each supplied row in a new
 * BOViewHodler, which finds the row's child views and writes the item's picture, name, spec text,
 * quantity and price into them.
 */
package com.garronex.mall.ui.border.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garronex.mall.R
import com.garronex.mall.ui.border.model.Item
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.xlinearlayout.LinearLayoutBaseAdapter

/**
 * Binds one order line into an XLinearLayout row. It assumes convertView is already inflated from
 * itemLayoutRes, so a null view throws.
 */
class BOrderProductAdapter(val c: Context, val itemLayoutRes: Int, var list: ArrayList<Item>) : LinearLayoutBaseAdapter<Item>(c, itemLayoutRes, list) {
    override fun bindView(position: Int, convertView: View?, parent: ViewGroup?, newView: Boolean): View {
        // A new holder is built on every bind, so the findViewById lookups repeat each time and no
        // holder is cached on the view.
        val hodler = BOViewHodler(convertView!!)
        val model = dataList[position]
        hodler.bindView(model, c)
        return convertView
    }
    class BOViewHodler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_pic: ImageView = itemView.findViewById(R.id.iv_pic)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_unit: TextView = itemView.findViewById(R.id.tv_unit)
        val tv_num: TextView = itemView.findViewById(R.id.tv_num)
        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
        fun bindView(model: Item, c: Context) {
            ImageUtil.displayImageCenterCrop(c, iv_pic, model.productPic, 4)
            tv_name.setText(model.productName)
            // The spec text joins sp1, sp2 and sp3 with no separator and skips null or empty
            // parts. For example, sp1 "Red", sp2 null and sp3 "L" give "RedL".
            var unit=""
            if (!TextUtils.isEmpty(model.sp1)){
                unit+=model.sp1
            }
            if (!TextUtils.isEmpty(model.sp2)) {
                unit+=model.sp2
            }
            if (!TextUtils.isEmpty(model.sp3)) {
                unit+= model.sp3
            }
            tv_unit.text=unit
            // Quantity gets an x prefix and price a yuan sign. Because this is string
            // concatenation, a null value shows as the text null.
            tv_num.text="x"+model.productQuantity
            tv_price.text="¥"+model.productPrice
        }
    }
}
