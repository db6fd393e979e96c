/*
 * Shows the order confirmation screen as one list of mixed row kinds: delivery addresses, a
 * cabinet name, a product view, a buy-now product with quantity buttons, and an amount summary
 * with points deduction, freight, coupon and payable total. convert picks a bind method from each
 * row's itemType, and each bind method casts the row with as? and binds nothing if the cast fails.
 * Button taps are only registered with addOnClickListener, so the owning screen handles quantity,
 * coupon and points taps through the adapter's child click listener. The delivery callback is
 * handed on to a nested address adapter built for each address row.
 */
package com.garronex.mall.ui.order.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.ui.order.model.ConfirmCabinetEntity
import com.garronex.mall.ui.order.model.ConfirmProductWithAddEntity
import com.garronex.mall.ui.order.model.OrderConfirmAddressEntity
import com.garronex.mall.ui.order.model.OrderConfirmAmountEntity
import com.garronex.mall.ui.order.model.OrderConfirmProductEntity
import com.garronex.mall.ui.order.model.OrderConfirmType
import com.garronex.mall.ui.order.view.OrderConfirmView
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.span

class OrderConfirmAdapter(data: ArrayList<MultiItemEntity>, callBack: ConfirmAddressAdapter.DeliveryCallBack) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Held as a var and read only when an address row is bound, so a replaced callback reaches
     * only address rows bound after the change.
     */
    var callBack = callBack
    init {
        // Each type must match a branch in convert. A type with no branch inflates its
        // layout but is never bound.
        addItemType(OrderConfirmType.ORDER_CONFIRM_ADDRESS, R.layout.item_orderconfirm_address)
        addItemType(OrderConfirmType.ORDER_CONFIRM_CABINET, R.layout.item_orderconfirm_cabinet)
        addItemType(OrderConfirmType.ORDER_CONFIRM_PRODUCT, R.layout.item_orderconfirm_product)
        addItemType(OrderConfirmType.ORDER_CONFIRM_AMOUNT, R.layout.item_orderconfirm_amount)
        addItemType(OrderConfirmType.ORDER_CONFIRM_BUYNOW, R.layout.item_confirm_buynow)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // A null item gives a null itemType, which matches no branch, so the holder is left as it
        // is.
        when (item?.itemType) {
            OrderConfirmType.ORDER_CONFIRM_ADDRESS -> bindAddress(helper, item)
            OrderConfirmType.ORDER_CONFIRM_CABINET -> bindCabinet(helper, item)
            OrderConfirmType.ORDER_CONFIRM_PRODUCT -> bindProduct(helper, item)
            OrderConfirmType.ORDER_CONFIRM_AMOUNT -> bindAmount(helper, item)
            OrderConfirmType.ORDER_CONFIRM_BUYNOW -> bindBuyNow(helper, item)
        }
    }

    private fun bindCabinet(helper: BaseViewHolder?, item: MultiItemEntity?) {
        val cabinetEntity = item as? ConfirmCabinetEntity
        if (cabinetEntity != null && helper != null) {
            helper.setText(R.id.tv_cabinet_name, cabinetEntity.cabinet.name)
        }
    }

    private fun bindBuyNow(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // Only the first entry of cartPromotionItemList is shown; a null or empty list sets no
        // views at all.
        val entityBuyNow = item as? ConfirmProductWithAddEntity ?: return

        val cartPromotionItemList = entityBuyNow.orderInfo?.cartPromotionItemList
        if (cartPromotionItemList != null && cartPromotionItemList.isNotEmpty()) {
            val cartPromotionItem = cartPromotionItemList[0]
            helper?.setText(R.id.tv_goods_title, cartPromotionItem.productName)
            val ivImg = helper?.getView<ImageView>(R.id.iv_goods)
            // The 4dp value is converted to pixels for the current screen before it is handed to
            // ImageUtil along with the default icon.
            ImageUtil.displayImage(ivImg,cartPromotionItem.productPic,DeviceUtil.dip2px(mContext,4f),R.mipmap.icon_lxmc_default)
            helper?.setText(R.id.tv_goods_amount, "¥" + cartPromotionItem.price)
            helper?.setText(R.id.tv_goods_count, cartPromotionItem.quantity.toString() + "")
            // Minus and plus taps only reach the child click listener; the count shown here
            // changes only when the row is bound again.
            helper?.addOnClickListener(R.id.group_view_minute, R.id.group_view_plus)
            // setGone shows the view when its flag is true, so tv_pre_product is visible only when
            // takeInCabinet is 1.
            helper?.setGone(R.id.tv_pre_product,cartPromotionItem.takeInCabinet == 1)
        }
    }

    private fun bindAddress(helper: BaseViewHolder?, item: MultiItemEntity?) {
        val orderConfirmAddressEntity = item as? OrderConfirmAddressEntity
        val xLinearLayout = helper?.getView<com.garronex.mall.view.xlinearlayout.XLinearLayout>(R.id.rv_address)
        // A new nested adapter is built and attached on every bind, so the address list always
        // reflects the current deliveryList and the current callBack.
        val confirmAddressAdapter = ConfirmAddressAdapter(mContext, R.layout.item_confirm_address,callBack)
        xLinearLayout?.setAdapter(confirmAddressAdapter)
        // The data is set after the adapter is attached, so notifyDataSetChanged is needed to draw
        // it; a null deliveryList is passed through as is.
        confirmAddressAdapter.data = orderConfirmAddressEntity?.controlModel?.deliveryList
        confirmAddressAdapter.notifyDataSetChanged()
    }

    private fun bindProduct(helper: BaseViewHolder?, item: MultiItemEntity?) {
        val orderConfirmProductEntity = item as? OrderConfirmProductEntity
        if (orderConfirmProductEntity != null && helper != null) {
            val orderconfirmView = helper.getView<OrderConfirmView>(R.id.itemview)
            orderconfirmView?.setData(orderConfirmProductEntity.orderInfo)
        }
    }

    private fun bindAmount(helper: BaseViewHolder?, item: MultiItemEntity?) {
        val orderConfirmAmountEntity = item as? OrderConfirmAmountEntity
        if (orderConfirmAmountEntity != null) {
            val user = App.appConfig.user
            var ownNiubee = user?.integration ?: 0L
            val max = orderConfirmAmountEntity.controlModel.calemodel?.maxUsePointLimit ?: 0L
            // The points row shows only when the limit is positive and the user holds at least
            // that many. For example, 500 owned with a limit of 300 shows it, 200 owned hides it,
            // and a missing user counts as 0 owned, which hides it.
            if (ownNiubee < max || (orderConfirmAmountEntity.controlModel.calemodel?.maxUsePointLimit ?: 0L) <= 0) {
                helper?.setGone(R.id.rl_niubi, false)
            } else {//展示牛币
                helper?.setGone(R.id.rl_niubi, true)
            }
            helper?.setText(R.id.tv_max_niubi, "消耗${orderConfirmAmountEntity.controlModel.calemodel?.maxUsePointLimit}牛币")
            // The deduction is the point limit divided by 10 in integer arithmetic, so a limit of
            // 305 shows -¥30.
            helper?.setText(R.id.tv_niubi_yuan, "-¥${(orderConfirmAmountEntity.controlModel.calemodel?.maxUsePointLimit ?: 0)/10}")

            // The check icon reflects selectNiubee only; toggling it is left to whoever handles
            // the rl_niubi tap.
            helper?.setImageResource(R.id.iv_check, if (orderConfirmAmountEntity.controlModel.selectNiubee) R.mipmap.icon_login_agreement_select else R.mipmap.icon_login_agreement_unselect)

            helper?.addOnClickListener(R.id.rl_niubi)

            helper?.setText(R.id.tv_order_freight, "¥${orderConfirmAmountEntity.controlModel.calemodel?.freightAmount}元")
            // A selected coupon takes precedence and shows its amount as a minus; otherwise a
            // non-empty couponList shows how many coupons are available; otherwise the text is
            // blank.
            val freeAmount = if (orderConfirmAmountEntity.controlModel.coupon != null) "-${orderConfirmAmountEntity.controlModel.coupon?.coupon?.amount}元" else if (orderConfirmAmountEntity.controlModel.couponList != null && orderConfirmAmountEntity.controlModel.couponList?.isNotEmpty() == true) "${orderConfirmAmountEntity.controlModel.couponList?.size}张优惠券可用" else ""
            helper?.setText(R.id.tv_order_free_coupon, freeAmount)
            var amount = orderConfirmAmountEntity.controlModel.realAmount
            val span = span {
                relativeSize(0.8f){
                    foregroundColor(ContextCompat.getColor(mContext, R.color.color_363636)){
                        text("实付 ")
                    }
                    foregroundColor(ContextCompat.getColor(mContext,R.color.color_d20000)){
                        text("¥")
                    }
                }

                // integer part at full size, decimal part smaller
                foregroundColor(ContextCompat.getColor(mContext,R.color.color_d20000)){
                    // The split relies on amount's string form containing a dot, as a Double's
                    // does: 12.5 gives "12" at full size and ".5" at 0.8 size.
                    val i = amount.toString().indexOf(".")
                    text("${amount.toString().substring(0,i)}")
                    relativeSize(0.8f){
                        text("${amount.toString().substring(i,amount.toString().length)}")
                    }
                }
            }
            helper?.setText(R.id.tv_order_confirm_money,span.build())
            // rl_niubi is registered here as well as earlier, so both coupon and points row taps
            // go to the child click listener.
            helper?.addOnClickListener(R.id.rl_coupon, R.id.rl_niubi)
        }
    }

}
