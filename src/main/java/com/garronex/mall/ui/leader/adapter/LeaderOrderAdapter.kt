/*
 * Binds each LeaderOrderModel to an item_leader_order row showing buyer, product, order and profit
 * details, and makes the phone number tappable to open the dialer.
 */
package com.garronex.mall.ui.leader.adapter

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.leader.model.LeaderOrderModel
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcUtils

class LeaderOrderAdapter : BaseQuickAdapter<LeaderOrderModel, BaseViewHolder>(R.layout.item_leader_order){
    override fun convert(helper: BaseViewHolder?, item: LeaderOrderModel?) {
        item?.let { it ->
            ImageUtil.displayImage(helper?.getView(R.id.iv_header), it.icon, DeviceUtil.dip2px(mContext, 13f), R.mipmap.icon_lxmc_default)
            helper?.setText(R.id.tv_user, it.username)
            helper?.setText(R.id.tv_phone, it.phone)
            ImageUtil.displayImage(helper?.getView(R.id.iv_goods), it.productPic, R.mipmap.icon_lxmc_default)
            helper?.setText(R.id.tv_name, it.productName)
            helper?.setText(R.id.tv_price, "¥${LxmcUtils.formatYuanThousands(it.productPrice.toString(), true)}")
            helper?.setText(R.id.tv_create_time, "订单日期：${it.createTime}")
            helper?.setText(R.id.tv_order_sn, "订单编号：${it.orderSn}")
            // Profit goes through LxmcUtils.double2str with 2 as its second argument; tv_time
            // receives the same createTime that tv_create_time shows.
            helper?.setText(R.id.tv_profit, "收益：${LxmcUtils.double2str(it.profit,2)}")
            helper?.setText(R.id.tv_time, it.createTime)

            // The listener is replaced on every bind, so it dials the current row's phone.
            // TextUtils.isEmpty is true for both null and empty text, so rows without a phone
            // ignore taps.
            helper?.getView<TextView>(R.id.tv_phone)?.setOnClickListener {v ->
                if (TextUtils.isEmpty(it.phone)) {
                    return@setOnClickListener
                }
                val uri = Uri.parse("tel:${it.phone}")
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                val intent = Intent(Intent.ACTION_DIAL, uri)
                mContext.startActivity(intent)
            }
        }
    }
}
