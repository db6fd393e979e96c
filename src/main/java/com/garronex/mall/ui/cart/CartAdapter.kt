/*
 * Binds each cart group to a row: the header shows the business's name and address, or else the
 * cabinet's, and an XLinearLayout lists the group's products through a new CartGoodsAdapter that
 * gets the shared callback. The check icon reflects whether the whole group is selected, and
 * tapping it sends every product of the group to CartHelper.selectGoods.
 */
package com.garronex.mall.ui.cart

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.main.cabinet.model.CartModel
import com.garronex.mall.ui.main.cabinet.model.CartProduct
import com.garronex.mall.view.xlinearlayout.XLinearLayout

class CartAdapter(val callback: CardGoodsCallback) :
    BaseQuickAdapter<CartModel, BaseViewHolder>(R.layout.item_cart) {
    override fun convert(helper: BaseViewHolder?, item: CartModel?) {
        if (item != null) {
            var name = ""
            var address = ""
            // bizInfo wins when both are set; when both are null the header shows empty text.
            if (item.bizInfo != null) {
                name = item.bizInfo.name
                address = item.bizInfo.address
            } else if (item.cabinet != null) {
                // A cabinet with no name falls back to a fixed label instead of empty text.
                name = item.cabinet.name ?: "售货机"
                address = item.cabinet.address ?: ""
            }
            helper?.setText(R.id.tv_cart_name, name)
            helper?.setText(R.id.tv_address, address)
            val xLinearLayout = helper?.getView<XLinearLayout>(R.id.xl_goods)
            // Each bind builds a new nested adapter, and items must really be an ArrayList or the
            // cast throws.
            xLinearLayout?.setAdapter(
                CartGoodsAdapter(
                    context = mContext,
                    itemLayoutId = R.layout.item_cart_goods,
                    dataList = item.items as ArrayList<CartProduct>,
                    isCabinet = item.cabinet != null,
                    mCallBack = callback
                )
            )
            val ivCheck = helper?.getView<ImageView>(R.id.iv_check)
            if (item.isAllSelect()) {
                ivCheck?.setImageResource(R.mipmap.icon_cart_select)
            } else {
                ivCheck?.setImageResource(R.mipmap.icon_cart_unselect)
            }
            ivCheck?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val list = ArrayList<CartSelectGoods>()
                    // Every product gets an entry, with the cabinet id as the store id for
                    // cabinets and otherwise the bizInfo id.
                    for (product: CartProduct in item.items!!) {
                        list.add(
                            CartSelectGoods(
                                item.cabinet != null,
                                if(item.cabinet != null) item.cabinet.id.toLong() else item.bizInfo?.id,
                                product.productId,
                                product.productSkuId
                            )
                        )
                    }
                    // The group's selection is read at tap time and inverted, so a fully selected
                    // group clears and any other group becomes fully selected.
                    CartHelper.selectGoods(!item.isAllSelect(), list)
                }
            })
        }
    }

    interface CardGoodsCallback {
        fun changeSku(
            id: Long, skuId: Long?,
            number: Long, sp1: String,
            sp2: String, sp3: String
        )
    }
}
