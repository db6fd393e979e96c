/*
 * Binds each Order in the order-management list to a row showing the receiver's name and phone.
 * The status button's text colour, background and label are chosen from the order's status number.
 * The button is registered for child clicks, so the screen that owns the adapter handles its
 * action.
 */
package com.garronex.mall.ui.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Order
import com.garronex.mall.data.OrderStatus
import com.garronex.mall.utils.takeColor
import android.widget.TextView

/**
 * @Description : 订单管理适配器
 */
class OrderManageAdapter: BaseQuickAdapter<Order, BaseViewHolder>(R.layout.order_manage_item) {

    override fun convert(helper: BaseViewHolder, item: Order) {
        helper.setText(R.id.tv_receiver_name, item.receiverName)
        helper.setText(R.id.tv_receiver_phone, "联系电话：${item.receiverPhone}")

        helper.addOnClickListener(R.id.btn_status)
        val btnStatus = helper.getView<TextView>(R.id.btn_status)
        // The status is an Int compared with OrderStatus ordinals, so reordering the enum
        // constants changes which branch each stored value takes.
        when(item.status){
            OrderStatus.DELIVERING.ordinal ->{
                btnStatus.setTextColor(mContext.takeColor(R.color.white))
                btnStatus.setBackgroundResource(R.drawable.bg_theme_r4)
                btnStatus.text = "发送到货通知"
            }
            OrderStatus.DELIVERED.ordinal ->{
                btnStatus.setTextColor(mContext.takeColor(R.color.white))
                btnStatus.setBackgroundResource(R.drawable.bg_theme_r4)
                btnStatus.text = "确认取货"
            }
            // Uncommented and closed orders share one grey style with the "picked up" label,
            // unlike the themed, white-text action styles above.
            OrderStatus.UN_COMMENTED.ordinal,OrderStatus.CLOSED.ordinal ->{
                btnStatus.setTextColor(mContext.takeColor(R.color.martini))
                btnStatus.setBackgroundResource(R.drawable.bg_gray_r4)
                btnStatus.text = "已取货"
            }
        }
    }
}
