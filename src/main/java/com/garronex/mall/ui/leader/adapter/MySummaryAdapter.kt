/*
 * Binds each MySummaryModel to an item_summary row with buyer details, a nested product list, the
 * order date and number, and a profit line styled by order status. A tap on the phone number opens
 * the dialer.
 */
package com.garronex.mall.ui.leader.adapter

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.leader.model.Item
import com.garronex.mall.ui.leader.model.MySummaryModel
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.xlinearlayout.XLinearLayout

class MySummaryAdapter : BaseQuickAdapter<MySummaryModel, BaseViewHolder>(R.layout.item_summary){

    override fun convert(helper: BaseViewHolder?, item: MySummaryModel?) {
        item?.let { it ->
            ImageUtil.displayImage(helper?.getView(R.id.iv_header), it.member?.icon, DeviceUtil.dip2px(mContext, 13f), R.mipmap.icon_lxmc_default)
            helper?.setText(R.id.tv_user, it.member?.username)
            helper?.setText(R.id.tv_phone, it.member?.phone)
            // A new MySummaryProductAdapter is built on every bind. The cast requires itemList to
            // be an ArrayList of Item at runtime; otherwise it throws ClassCastException.
            helper?.getView<XLinearLayout>(R.id.xl_goods)?.adapter = MySummaryProductAdapter(mContext, R.layout.item_summary_product, it.itemList as ArrayList<Item>)
            helper?.setText(R.id.tv_create_time, "订单日期：${it.createTime}")
            helper?.setText(R.id.tv_order_sn, "订单编号：${it.order.orderSn}")
            var strStatus = "待入账"
            // Every branch sets the background, so a recycled row never keeps bg_profit_disable.
            // Status 6 labels the amount 收益, status 5 labels it 已退款 on the disabled background,
            // and any other status uses 待入账 on the normal background.
            when (it.order.status) {
                6 -> {
                    helper?.setBackgroundRes(R.id.tv_profit, R.drawable.bg_profit)
                    strStatus = "收益"
                }
                5 -> {
                    helper?.setBackgroundRes(R.id.tv_profit, R.drawable.bg_profit_disable)
                    strStatus = "已退款"
                }
                else -> {
                    helper?.setBackgroundRes(R.id.tv_profit, R.drawable.bg_profit)
                    strStatus = "待入账"
                }
            }
            helper?.setText(R.id.tv_profit, "$strStatus：${LxmcUtils.double2str(it.profitAmount,2)}")
            helper?.setText(R.id.tv_time, it.createTime)

            helper?.getView<TextView>(R.id.tv_phone)?.setOnClickListener {v ->
                if (TextUtils.isEmpty(it.member?.phone)) {
                    return@setOnClickListener
                }
                // The early return above covers a null member as well as a null or empty phone, so
                // the !! here cannot fail.
                val uri = Uri.parse("tel:${it.member!!.phone}")
                val intent = Intent(Intent.ACTION_DIAL, uri)
                mContext.startActivity(intent)
            }
        }

    }
}
