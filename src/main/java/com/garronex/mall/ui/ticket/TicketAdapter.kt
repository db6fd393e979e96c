/*
 * Binds each TicketModel into an item_ticket row: logo, name, a coloured ticket background and a
 * use button whose look depends on the ticket's status. Usable tickets cycle through three colour
 * pairs by row position, while other tickets are grey and can be swiped. The use and delete
 * buttons are registered as child click targets, so their taps reach the owning fragment's
 * item-child listener.
 */
package com.garronex.mall.ui.ticket

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.garronex.mall.R
import com.garronex.mall.utils.ImageUtil

class TicketAdapter(val status: Int,val context: Context) :
    BaseQuickAdapter<TicketModel, BaseViewHolder>(R.layout.item_ticket) {
    override fun convert(helper: BaseViewHolder?, item: TicketModel?) {
        item?.let {
            ImageUtil.displayCircleImage(
                helper?.getView(R.id.iv_image),
                item!!.farmLogo,
                R.mipmap.icon_lxmc_default
            )
            helper?.setText(R.id.tv_title, item.name)
            val swipeMenuLayout = helper?.getView<SwipeMenuLayout>(R.id.swipe_menu_layout)
            // mutate gives this row its own drawable state, so setColor does not change the
            // background of other rows loaded from the same resource.
            val ticketBg = ContextCompat.getDrawable(context,R.drawable.bg_ticket)?.mutate() as? GradientDrawable
            val use = helper?.getView<TextView>(R.id.tv_use)
            // Status 0 is usable, and swiping is turned off for it. For row position 4, 4 % 3 = 1
            // gives color_53b8fd for the ticket and color_25d6ff for the button.
            if (item.status == 0) {//可用
                ticketBg?.setColor(ContextCompat.getColor(mContext,getPositionColor(helper?.layoutPosition?:0)))
                swipeMenuLayout?.setLeftSwipe(false)
                swipeMenuLayout?.setSwipeEnable(false)
                use?.setText("使用")
                use?.setBackgroundColor(ContextCompat.getColor(mContext,getPostionButtonColor(helper?.layoutPosition?:0)))
            } else {
                ticketBg?.setColor(ContextCompat.getColor(mContext,R.color.color_7c7c7c))
                swipeMenuLayout?.setLeftSwipe(true)
                swipeMenuLayout?.setSwipeEnable(true)
                use?.setText("已使用")
                use?.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_7c7c7c))
            }
            helper?.getView<LinearLayout>(R.id.ll_ticket)?.background = ticketBg
            helper?.setText(R.id.tv_ticket_name, item.name)
            helper?.addOnClickListener(R.id.tv_use,R.id.tv_del)
        }
    }

    private fun getPositionColor(position: Int): Int {
        return when (position % 3) {
            1 -> R.color.color_53b8fd
            2 -> R.color.color_d42f58
            else -> R.color.color_ff9e30
        }
    }

    private fun getPostionButtonColor(position: Int): Int {
        return when (position % 3) {
            1 -> R.color.color_25d6ff
            2 -> R.color.color_ea6b6b
            else -> R.color.color_ffc96b
        }
    }

}
