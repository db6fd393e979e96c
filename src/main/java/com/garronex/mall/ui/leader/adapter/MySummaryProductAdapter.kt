/*
 * Shows each Item of the list as a product row for a LinearLayoutBaseAdapter. bindView wraps the
 * row view it is given in a holder that looks up one image and three text views. It then fills
 * them from the item at that position: picture, name, price and quantity.
 */
package com.garronex.mall.ui.leader.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garronex.mall.R
import com.garronex.mall.ui.leader.model.Item
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.xlinearlayout.LinearLayoutBaseAdapter

class MySummaryProductAdapter(context: Context, itemLayoutId: Int, dataList: ArrayList<Item>) :
    LinearLayoutBaseAdapter<Item>(context, itemLayoutId, dataList) {


    /**
     * convertView must be non-null here. A new holder is built on every call, so the view lookups
     * repeat on each bind, and the same view is returned.
     */
    override fun bindView(position: Int, convertView: View?, parent: ViewGroup?, newView: Boolean): View {
        val viewHolder = SumamryProductViewHolder(convertView!!)
        viewHolder.bindView(dataList[position])

        return convertView
    }



    class SumamryProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val iv_goods = view.findViewById<ImageView>(R.id.iv_goods)
        private val tv_name = view.findViewById<TextView>(R.id.tv_name)
        private val tv_price = view.findViewById<TextView>(R.id.tv_price)
        private val tv_num = view.findViewById<TextView>(R.id.tv_num)


        fun bindView(data: Item){
            // Falls back to the default icon mipmap while loading or when the picture cannot be
            // shown.
            ImageUtil.displayImage(iv_goods, data.productPic, R.mipmap.icon_lxmc_default)
            tv_name.text = data.productName
            tv_price.text = "¥" + LxmcUtils.formatYuanThousands(data.productPrice.toString(),true)
            // The quantity follows an "x", so a quantity of 3 reads "x3".
            tv_num.text = "x" + data.productQuantity
        }
    }
}
