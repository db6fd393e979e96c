/*
 * Binds one NewOrderModel to an item_pick_up row. The row shows the first product, the cabinet
 * name, the pick-up code and a deadline two days after payment. Status 4 gets the red overdue
 * notice and no button border. Any other status gets a "扫码取货" button that opens the scan page with
 * takeNoUuid. Tapping the whole row opens the order detail page.
 */
package com.garronex.mall.ui.order.pickup

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.order.model.NewOrderModel
import com.garronex.mall.utils.DateUtils
import com.garronex.mall.utils.ImageUtil

class PickUpAdapter : BaseQuickAdapter<NewOrderModel, BaseViewHolder>(R.layout.item_pick_up) {

    override fun convert(helper: BaseViewHolder?, item: NewOrderModel?) {
        item?.let {
            // Picture, name and price come only from the first entry of items. When items is null
            // or empty, these three views are not set for this row.
            if (!it.items.isNullOrEmpty()) {
                ImageUtil.displayImage(
                    helper?.getView<ImageView>(R.id.iv_goods),
                    it.items[0].productPic,
                    R.mipmap.icon_lxmc_default
                )
                helper?.setText(R.id.tv_goods_desc, it.items[0].productName)
                helper?.setText(R.id.total_price, "¥" + it.payAmount)
            }
            helper?.setText(R.id.tv_item_pick_up, it.cabinet?.name)
            helper?.setText(R.id.tv_request_time, "订单时间：" + it.paymentTime)
            // The deadline is paymentTime passed through DateUtils.strDateAddDay with 2, so a
            // payment on the 10th reads "请于…12…前取货".
            helper?.setText(R.id.tv_note, "请于" + DateUtils.strDateAddDay(it.paymentTime, 2) + "前取货")
            helper?.setText(R.id.tv_left_note, "取货码：" + it.takeNo)

            // The layout of both branches depends only on status, so a recycled row always gets
            // the text, colour and background that match its current order.
            if (it.status != 4) {
                helper?.setText(R.id.tv_request_note, "扫码取货")
                helper?.setVisible(R.id.iv_goods_arrow, false)
                helper?.setTextColor(
                    R.id.tv_request_note,
                    ContextCompat.getColor(mContext, R.color.color_050505)
                )
                helper?.getView<LinearLayout>(R.id.ll_button)?.apply {
                    background = ContextCompat.getDrawable(
                        mContext, R.drawable.bg_corners15_stoke_d2d2d2
                    )
                }
            } else {
                helper?.setText(R.id.tv_request_note, "订单取货超时，已捐赠给慈善机构")
                helper?.setTextColor(
                    R.id.tv_request_note,
                    ContextCompat.getColor(mContext, R.color.color_e23a47)
                )
                helper?.setVisible(R.id.iv_goods_arrow, false)
                helper?.getView<LinearLayout>(R.id.ll_button)?.apply {
                    background = null
                }
            }
            // The listener is set again on each bind, so it captures the order now in this row. It
            // checks status and takeNoUuid again at click time, so overdue orders and orders
            // without a UUID do nothing.
            helper?.getView<TextView>(R.id.tv_request_note)?.setOnClickListener { _ ->
                if (it.status != 4&& !TextUtils.isEmpty(it.takeNoUuid)) {
                    ARouter.getInstance().build("/app/scan_pick_up")
                        .withString("key_take_no", it.takeNoUuid)
                        .navigation()
                }
            }
            // A tap anywhere outside the note opens the order detail page, keyed by the order's id
            // as a Long.
            helper?.itemView?.setOnClickListener { _ ->
                ARouter.getInstance().build("/app/order_detail")
                    .withLong("key_order_id", it.id)
                    .navigation()
            }
        }
    }
}
