/*
 * Binds each merchant order card: the member's name, the creation time and avatar, a nested
 * product list, a detail link and a status label. Every bind replaces the nested XLinearLayout's
 * adapter with a new BOrderProductAdapter over that order's items.
 */
package com.garronex.mall.ui.border.adapter

import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.border.model.BOrderListModel
import com.garronex.mall.ui.border.model.Item
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.xlinearlayout.XLinearLayout

class BaseBOrderAdapter:BaseQuickAdapter<BOrderListModel,BaseViewHolder>(R.layout.item_b_order) {
    override fun convert(helper: BaseViewHolder?, item: BOrderListModel?) {
        item?.let {
            helper?.setText(R.id.tv_name,item.member.username)
            helper?.setText(R.id.tv_time,item.createTime)
            ImageUtil.displayCircleImage(helper?.getView(R.id.iv_member_icon),item.member.icon,R.mipmap.icon_lxmc_default)
            val linearLayout=helper?.getView<XLinearLayout>(R.id.rv_product)
            // The cast needs items to be an ArrayList at runtime; any other List type throws
            // ClassCastException.
            linearLayout?.setAdapter(BOrderProductAdapter(mContext,R.layout.item_border_product, item.items as ArrayList<Item>))
            helper?.getView<TextView>(R.id.tv_more)?.setOnClickListener { 
                // The order id is sent to the detail route as a string extra.
                ARouter.getInstance().build("/ap/border_detail").withString("key_order_id",item.id.toString()).navigation()
            }
            // setGone(id, true) shows the label. Statuses 2, 3 and 6 show the over badge and 5
            // shows the refund badge. Any other status hides it, so a recycled row never keeps an
            // old badge.
            when(item.status){
                2,3->{
                    helper?.setGone(R.id.iv_label,true)
                    helper?.setImageResource(R.id.iv_label,R.mipmap.ic_border_over)
                }
                5->{
                    helper?.setGone(R.id.iv_label,true)
                    helper?.setImageResource(R.id.iv_label,R.mipmap.ic_border_refund)
                }
                6->{
                    helper?.setGone(R.id.iv_label,true)
                    helper?.setImageResource(R.id.iv_label,R.mipmap.ic_border_over)
                }
                else->{
                    helper?.setGone(R.id.iv_label,false)
                }
            }
        }
    }
}
