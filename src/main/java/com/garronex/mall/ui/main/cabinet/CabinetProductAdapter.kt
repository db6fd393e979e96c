/*
 * Binds each cabinet product row: name, price (struck-through original price or member price),
 * image, cart-count badge, stock and tag labels, and two buy buttons whose clicks add one unit to
 * the cart. Rows are recycled, so the if/else branches set visibility and strikethrough in both
 * directions instead of relying on layout defaults. Both click handlers run the same checks in the
 * same order before calling CartHelper.addCart: virtual cabinet, then sold out, then a cart that
 * already holds all the stock.
 */
package com.garronex.mall.ui.main.cabinet

import android.graphics.Paint
import android.widget.Toast
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.ui.cart.CartHelper
import com.garronex.mall.ui.main.cabinet.model.CabinetProductModel
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcUtils

open class CabinetProductAdapter : BaseQuickAdapter<CabinetProductModel, BaseViewHolder>(R.layout.item_cabinet_product) {
    override fun convert(helper: BaseViewHolder?, item: CabinetProductModel?) {
        item?.run {
            helper?.setText(R.id.tv_product, item.name)
            helper?.setText(R.id.tv_price, "¥$price")
            // The original price shows only when it is positive and differs from the price. For
            // example, price 9.9 with originalPrice 12 shows "¥12" struck through, while
            // originalPrice 0 hides the label.
            if (item.originalPrice > 0 && item.originalPrice != item.price){
                helper?.setVisible(R.id.tv_price_label, true)
                helper?.getView<TextView>(R.id.tv_price_label)?.run {
                    background = null
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG// 删除线
                }

                helper?.setText(R.id.tv_price_label, "¥${item.originalPrice}")
                helper?.setTextColor(R.id.tv_price_label, ContextCompat.getColor(mContext, R.color.color_c1c1c1))
            }else{
                helper?.setVisible(R.id.tv_price_label, false)
                helper?.getView<TextView>(R.id.tv_price_label)?.run {
                    background = null
                    // Clears only the strikethrough bit, so a recycled view that showed an
                    // original price does not keep the line.
                    paint.flags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            }
            // Replaces the price text with the member price only for a logged-in user whose
            // memberLevelId is 1; any other user keeps the plain price.
            if (item.vipPrice != item.price) {
                val user = App.appConfig.user
                if (user != null && user.memberLevelId == 1) {
                    helper?.setVisible(R.id.tv_price_label, false)
                    helper?.setText(R.id.tv_price, "会员价¥${item.vipPrice}")
                }
            }
            ImageUtil.displayImage(helper?.getView<ImageView>(R.id.iv_product), pic, 4, R.mipmap.icon_lxmc_default)
            // The badge appears only for a positive cart count; its text is set even when it is
            // hidden.
            helper?.setVisible(R.id.tv_product_quantity, item.showCartNum > 0)
            helper?.setText(R.id.tv_product_quantity, "${item.showCartNum}")
            // 线下 线上可购
            if(inCabinet == 0 && takeInCabinet == 1){
                helper?.setVisible(R.id.tv_add_cart_prew, true)
                helper?.setVisible(R.id.btn_add_cart, false)
                helper?.setVisible(R.id.tv_coupon_desc, true)
                helper?.setText(R.id.tv_coupon_desc, "${deliveryTime}取货")
            }else{
                helper?.setVisible(R.id.btn_add_cart, true)
                helper?.setVisible(R.id.tv_add_cart_prew, false)
                helper?.setVisible(R.id.tv_coupon_desc, false)
                helper?.setText(R.id.tv_coupon_desc, "")
            }
            // setGone shows the view for true and removes it from layout for false. These calls
            // run after the branches above, so their settings are what the row ends with.
            helper?.setGone(R.id.tv_no_stock, item.realStock <= 0)
            helper?.setGone(R.id.tv_price_label, false)
            helper?.setGone(R.id.tv_vip_price, false)
            helper?.setGone(R.id.tv_coupon_desc, true)
            helper?.setText(R.id.tv_coupon_desc, item.unit)
            helper?.setGone(R.id.tv_tag, !this.tag.isNullOrBlank())
            helper?.setText(R.id.tv_tag, item.tag)
            // The listener is set on every bind, so it captures the item now shown in this
            // recycled row.
            helper?.getView<TextView>(R.id.btn_add_cart)?.apply {
                // 加入购物车
                setOnClickListener {
                    if (LxmcUtils.isVirtualCabinet()) {
                        Toast.makeText(mContext, "当前区域暂不支持线上购买商品，售货机即将入驻，敬请关注！", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    if (item.realStock <= 0) {
                        Toast.makeText(mContext, "该商品已售罄", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    // Adding is blocked once the cart holds as much as the stock. With realStock
                    // 3, a cart count of 3 is refused, while a count of 2 lets one more be added,
                    // bringing it to 3.
                    if (item.realStock <= CartHelper.getProductQuantityInCart(item.id, item.cabinetId)){
                        Toast.makeText(mContext, "商品库存不足", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    CartHelper.addCart(item.id, item.skuId, 1)

                }
            }
            // The pre-order button runs the same checks and the same add-to-cart action as the
            // add-to-cart button.
            helper?.getView<TextView>(R.id.tv_add_cart_prew)?.apply {
                setOnClickListener {
                    if (LxmcUtils.isVirtualCabinet()) {
                        Toast.makeText(mContext, "当前区域暂不支持线上购买商品，售货机即将入驻，敬请关注！", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    if (item.realStock <= 0) {
                        Toast.makeText(mContext, "该商品已售罄", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    if (item.realStock <= CartHelper.getProductQuantityInCart(item.id, item.cabinetId)){
                        Toast.makeText(mContext, "商品库存不足", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    CartHelper.addCart(item.id, item.skuId, 1)
                }
            }
        }
    }

}
