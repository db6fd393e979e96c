/*
 * Supplies product rows to an XLinearLayout through LinearLayoutBaseAdapter. bindView wraps the
 * given view in a PPViewHodler, which finds the picture, name, unit and quantity views and fills
 * them from the PickupProduct at that position. Both pickup adapters build one of these for the
 * product lines of each order.
 */
package com.garronex.mall.ui.pickup

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garronex.mall.R
import com.garronex.mall.ui.pickup.model.PickupProduct
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.xlinearlayout.LinearLayoutBaseAdapter

import java.util.ArrayList

class PickupProductAdapter(val c: Context, val itemLayoutRes: Int, var list: ArrayList<PickupProduct>) : LinearLayoutBaseAdapter<PickupProduct>(c, itemLayoutRes, list) {

    override fun bindView(position: Int, convertView: View?, parent: ViewGroup?, newView: Boolean): View {
        // convertView is asserted non-null, so the base adapter must pass an already inflated
        // view. newView is ignored, and a new holder, with its findViewById lookups, is made on
        // every call.
        val hodler = PPViewHodler(convertView!!)
        hodler.bindView(dataList[position], c)
        return convertView
    }


    /**
     * It extends RecyclerView.ViewHolder only to keep itemView. Here it is used directly and is
     * never attached to a RecyclerView.
     */
    class PPViewHodler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_pic = itemView.findViewById<ImageView>(R.id.iv_pic)
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        val tv_unit = itemView.findViewById<TextView>(R.id.tv_unit)
        val tv_num = itemView.findViewById<TextView>(R.id.tv_num)

        fun bindView(data: PickupProduct, context: Context) {
            ImageUtil.displayImageCenterCrop(context, iv_pic, data.productPic, 4)
            tv_name.text = data.productName
            // sp1, sp2 and sp3 are joined with no separator, and null or empty ones are skipped.
            // For example, "Red", null and "L" give "RedL".
            var unit = ""
            if (!TextUtils.isEmpty(data.sp1)) {
                unit += "" + data.sp1
            }
            if (!TextUtils.isEmpty(data.sp2)) {
                unit += data.sp2
            }
            if (!TextUtils.isEmpty(data.sp3)) {
                unit += data.sp3
            }

            tv_unit.text = unit
            // The quantity is shown after an "x", so 3 is shown as "x3".
            tv_num.text = "x" + data.productQuantity
        }
    }
}
