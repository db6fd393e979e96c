/*
 * Shows cart line items as rows of a linear-layout list and turns each row's buttons into cart
 * operations. The adapter's bindView wraps the row view it is given in a new view holder. It
 * passes the item at that position, plus the isCabinet flag and callback fixed at construction.
 * The holder fills in the image, name, price, quantity, selection icon and spec text, and wires
 * the minus, plus, delete, check and spec clicks. It never changes the item's fields itself: every
 * change goes through CartHelper or the callback.
 */
package com.garronex.mall.ui.cart

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garronex.mall.R
import com.garronex.mall.ui.main.cabinet.model.CartProduct
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.xlinearlayout.LinearLayoutBaseAdapter

import java.util.ArrayList

class CartGoodsAdapter : LinearLayoutBaseAdapter<CartProduct> {
    /**
     * Decides which grouping id selectGoods receives when the check area is clicked: cabinetId
     * when true, bizId when false.
     */
    var isCabinet = false
    val mCallBack: CartAdapter.CardGoodsCallback

    constructor(context: Context, itemLayoutId: Int, dataList: ArrayList<CartProduct>, isCabinet: Boolean, mCallBack: CartAdapter.CardGoodsCallback) : super(
        context,
        itemLayoutId,
        dataList
    ) {
        this.isCabinet = isCabinet
        this.mCallBack = mCallBack
    }

    /**
     * convertView is force-unwrapped, so a null row view throws here. A new holder is built on
     * every call, which repeats all findViewById lookups for each bind. The same view is returned.
     */
    override fun bindView(position: Int, convertView: View?, parent: ViewGroup?, newView: Boolean): View {
        val hodler = CartGoodsViewHodler(convertView!!)
        val data = dataList.get(position)
        hodler.bindView(data, isCabinet, context, mCallBack)
        return convertView
    }

    class CartGoodsViewHodler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var ivCheck: ImageView = itemView.findViewById(R.id.iv_check)
        var ivGoods: ImageView = itemView.findViewById(R.id.iv_goods)
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var tvAmount: TextView = itemView.findViewById(R.id.tv_amount)
        var tvNumber: TextView = itemView.findViewById(R.id.tv_number)
        var tvJian: TextView = itemView.findViewById(R.id.tv_jian)
        var tvJia: TextView = itemView.findViewById(R.id.tv_jia)
        var tvDel: TextView = itemView.findViewById(R.id.tv_del)
        var llCheck: LinearLayout = itemView.findViewById(R.id.ll_check)
        var tv_pre_product = itemView.findViewById<TextView>(R.id.tv_pre_product)
        var tvSku = itemView.findViewById<TextView>(R.id.tv_sku)

        fun bindView(
            data: CartProduct,
            cabinet: Boolean,
            context: Context,
            callback: CartAdapter.CardGoodsCallback
        ) {
            ImageUtil.displayImage(ivGoods, data.productPic, R.mipmap.icon_lxmc_default)
            tvName.setText(data.productName)
            tvAmount.setText("¥" + data.price)
            tvNumber.setText(data.quantity.toString() + "")
            // The new quantity is computed from the bound item's quantity. For example, 3 becomes
            // updateCart with 2, while 1 becomes 0 and deletes the product/SKU pair instead of
            // storing a zero quantity.
            tvJian.setOnClickListener { v: View? ->
                val quantity = data.quantity - 1
                if (quantity == 0L) {
                    CartHelper.cartDelete(
                        arrayOf(
                            CartDeleteModel(
                                data.productId,
                                data.productSkuId
                            )
                        )
                    )
                } else {
                    CartHelper.updateCart(
                        data.productId,
                        null,
                        quantity,
                        data.productSkuId
                    )
                }
            }
            // Adds one unit of this SKU. The image animation runs only in onSuccess, drawn over
            // the row's root view with the product picture. onFail does nothing, so a failed add
            // shows no feedback.
            tvJia.setOnClickListener { v: View? ->
                CartHelper.addCart(
                    data.productId, data.productSkuId,
                    1,
                    object : ICartHelperCallback {
                        override fun onSuccess() {
                            // 启动动态
                            val addCartAnimationHelper = AddCartAnimationHelper()
                            addCartAnimationHelper.startAnimation(
                                itemView.rootView as ViewGroup,
                                context,
                                data.productPic
                            )
                        }

                        override fun onFail(message: String) {
                        }
                    })
            }
            // Deletes the whole product/SKU entry whatever its quantity, using the same
            // single-element array as the minus-to-zero path.
            tvDel.setOnClickListener { v: View? ->
                CartHelper.cartDelete(
                    arrayOf(
                        CartDeleteModel(
                            data.productId,
                            data.productSkuId
                        )
                    )
                )
            }
            // The icon mirrors data.select. The click below sends !data.select, so CartHelper
            // receives the toggled state rather than the current one.
            if (data.select) {
                ivCheck.setImageResource(R.mipmap.icon_cart_select)
            } else {
                ivCheck.setImageResource(R.mipmap.icon_cart_unselect)
            }

            // The label is shown only when takeInCabinet equals exactly 1; any other value hides
            // it without keeping its space.
            tv_pre_product.visibility = if (data.takeInCabinet == 1) View.VISIBLE else View.GONE
            llCheck.setOnClickListener { v: View? ->
                if (cabinet) {
                    CartHelper.selectGoods(
                        true,
                        data.cabinetId,
                        data.productId,
                        data.productSkuId,
                        !data.select
                    )
                } else {
                    CartHelper.selectGoods(
                        false,
                        data.bizId,
                        data.productId,
                        data.productSkuId,
                        !data.select
                    )
                }
            }

            // TextUtils.isEmpty treats null and "" alike, so the spec line is hidden only when all
            // three specs are null or empty. INVISIBLE still keeps its space, so row height stays
            // the same.
            if (TextUtils.isEmpty(data.sp1) && TextUtils.isEmpty(data.sp2) && TextUtils.isEmpty(data.sp3)) {
                tvSku.visibility = View.INVISIBLE
            } else {
                tvSku.visibility = View.VISIBLE
                // A null spec becomes an empty string but its separator stays, so sp1 "Red", sp2
                // null, sp3 "L" gives "Red  L" with two spaces.
                tvSku.text = (if (data.sp1 == null) "" else data.sp1) + " " + (if (data.sp2 == null) "" else data.sp2) + " " + (if (data.sp3 == null) "" else data.sp3)

                // Hands the current quantity and all three specs, with null replaced by "", to the
                // callback so it can offer a spec change for this SKU.
                tvSku.setOnClickListener {
                    callback.changeSku(
                        data.productId,
                        data.productSkuId,
                        data.quantity,
                        data.sp1 ?: "",
                        data.sp2 ?: "",
                        data.sp3 ?: ""
                    )
                }
            }
        }
    }
}
