/*
 * Binds each VipLevel to a row. When amount and specialAmount differ, the row shows a
 * special-price label and a struck-through second price. The row's pay button opens the pay route
 * with the level's id, its amount and the VIP business type.
 */
package com.garronex.mall.ui.vip

import android.graphics.Paint
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.pay.BusinessType
import com.garronex.mall.ui.recharge.VipLevel

class VipLevelAdapter : BaseQuickAdapter<VipLevel, BaseViewHolder>(R.layout.item_vip_level) {

    override fun convert(helper: BaseViewHolder?, item: VipLevel?) {
        // Null items leave the row unbound.
        if (item == null) return
        helper?.setText(R.id.tv_title, item.name)

        // For example, amount 30 and specialAmount 30 show just 30. Amount 30 and specialAmount 50
        // show the label, 30 as the price, and 50 struck through.
        if (item.amount == item.specialAmount) {
            // 原价
            helper?.setVisible(R.id.tv_label, false)
            helper?.setText(R.id.tv_amount, item.amount.toString())
            helper?.setVisible(R.id.tv_origin_amount, false)
        } else {
            // 特价
            helper?.setVisible(R.id.tv_label, true)
            helper?.setText(R.id.tv_amount, item.amount.toString())
            helper?.setText(R.id.tv_origin_amount, item.specialAmount.toString())
            helper?.setVisible(R.id.tv_origin_amount, true)
            helper?.getView<TextView>(R.id.tv_origin_amount)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The listener is set on every bind and captures the item being bound, so a recycled row
        // pays for the level it currently shows, charging item.amount, the same value shown in
        // tv_amount.
        helper?.getView<TextView>(R.id.tv_pay)?.setOnClickListener {
            ARouter.getInstance().build("/app/pay")
                .withLong("key_pay_param", item.id.toLong())
                .withDouble("key_pay_amount", item.amount)
                .withSerializable("key_pay_business", BusinessType.VIP)
                .navigation()
        }

    }
}
