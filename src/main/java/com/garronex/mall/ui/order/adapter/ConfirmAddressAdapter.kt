/*
 * Renders one row per delivery option, each bound from a DeliveryModel, for a
 * LinearLayoutBaseAdapter container. Each bind wraps the given row view in a ViewHolder and fills
 * it according to the model's type. User actions go back to the owner through DeliveryCallBack:
 * tapping the check icon asks to switch the delivery type, and tapping the address area asks to
 * pick an address or a pickup cabinet. The adapter keeps no selection state of its own. The owner
 * changes the select flags and rebinds.
 */
package com.garronex.mall.ui.order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garronex.mall.R
import com.garronex.mall.ui.order.model.DeliveryModel
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.xlinearlayout.LinearLayoutBaseAdapter

class ConfirmAddressAdapter(context: Context, itemLayoutId: Int, var callBack: DeliveryCallBack) : LinearLayoutBaseAdapter<DeliveryModel>(context, itemLayoutId) {

    override fun bindView(position: Int, convertView: View?, parent: ViewGroup?, newView: Boolean): View {
        // The row view is non-null asserted, so a null convertView from the base adapter throws. A
        // fresh ViewHolder is made on every bind, so the findViewById lookups repeat each time.
        val holder = ViewHolder(convertView!!)
        holder.bindView(dataList[position])
        return convertView
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var iv_check: ImageView = itemView.findViewById(R.id.iv_check)
        var tv_type: TextView = itemView.findViewById(R.id.tv_type)
        var iv_arrow: ImageView = itemView.findViewById(R.id.iv_arrow)
        var ll_address: RelativeLayout = itemView.findViewById(R.id.ll_address)
        var tv_bizinfo: TextView = itemView.findViewById(R.id.tv_bizinfo)

        fun bindView(deliveryModel: DeliveryModel) {

            if (deliveryModel.select) {
                iv_check.setImageResource(R.mipmap.icon_login_agreement_select)
            } else {
                iv_check.setImageResource(R.mipmap.icon_login_agreement_unselect)
            }

            // Tapping the option that is already selected does nothing, so deliveryChanged fires
            // only when switching to a different type.
            iv_check.setOnClickListener {
                if (deliveryModel.select) {
                    return@setOnClickListener
                }
                callBack.deliveryChanged(deliveryModel.type)
            }

            // 1: home delivery, 2: group leader, 3: pickup point/cabinet, 4: store pickup
            when (deliveryModel.type) {

                1 -> {
                    tv_type.text = "快递到家"
                    // Name and detail address are joined with no separator. A null addressModel
                    // gives empty text.
                    tv_name.text = "${deliveryModel.addressModel?.name ?: ""}${deliveryModel.addressModel?.detailAddress ?: ""}"
                    iv_arrow.visibility = View.VISIBLE

                    tv_bizinfo.visibility = View.GONE

                    ll_address.setOnClickListener {
                        callBack.addressSelect()
                    }
                }
                2 -> {
                    // Type 2 sets no click listener on the address row, so there is nothing to
                    // pick here.
                    tv_type.text = "联系团长${deliveryModel.leaderModel?.leaderName}取货"
                    tv_name.text = deliveryModel.leaderModel?.address ?: ""
                    iv_arrow.visibility = View.INVISIBLE

                    tv_bizinfo.visibility = View.GONE
                }
                3 -> {

                    tv_type.text = "自提点/柜"
                    // Until a cabinet is chosen, the row shows a prompt to select a pickup point
                    // instead of a name.
                    tv_name.text = if (deliveryModel.cabinetModel != null) "${deliveryModel.cabinetModel?.name}" else "请选择自提点"

                    iv_arrow.visibility = View.VISIBLE

                    tv_bizinfo.visibility = View.GONE

                    ll_address.setOnClickListener {
                        callBack.cabinetChanged()
                    }
                }

                4 -> {
                    // Store pickup hides both the type label and the arrow, and shows the business
                    // info line instead.
                    tv_type.visibility = View.GONE
                    tv_name.text = "自提点提货"
                    iv_arrow.visibility = View.GONE
                    tv_bizinfo.visibility = View.VISIBLE

                    // The store name comes from LxmcUtils.getLocal() rather than from the model,
                    // and is empty when that returns null.
                    tv_bizinfo.text = LxmcUtils.getLocal()?.name ?: ""
                }
            }
        }
    }

    /**
     * Implemented by the screen that owns the list. It receives the new type code, or a request to
     * open address or cabinet selection.
     */
    interface DeliveryCallBack {
        fun deliveryChanged(type: Int)

        fun addressSelect()

        fun cabinetChanged()
    }
}
