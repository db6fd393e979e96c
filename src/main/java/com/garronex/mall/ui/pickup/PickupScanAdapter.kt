/*
 * Binds each PickupItem on the scan screen to one row layout. The row shows the business name, a
 * labelled takeNo, a nested product list and a fixed button text. The button's click passes the
 * item's id and takeNo to Callback.openBox.
 */
package com.garronex.mall.ui.pickup

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.pickup.model.PickupItem
import com.garronex.mall.ui.pickup.model.PickupProduct
import com.garronex.mall.view.xlinearlayout.XLinearLayout

import java.util.ArrayList

class PickupScanAdapter(val callback: Callback) : BaseQuickAdapter<PickupItem, BaseViewHolder>(R.layout.item_pickup_scan) {

    override fun convert(helper: BaseViewHolder?, item: PickupItem?) {
        helper?.setText(R.id.tv_name, item?.bizInfo?.name)
        helper?.setText(R.id.tv_pickup_code, "取货码：" + item?.takeNo)

        helper?.getView<XLinearLayout>(R.id.xll_products)?.apply {
            // The product adapter is replaced on every bind, and item.items must be an ArrayList
            // at runtime for the cast to succeed.
            setAdapter(PickupProductAdapter(mContext, R.layout.item_pickup_product, item?.items as ArrayList<PickupProduct>))
        }
        helper?.setText(R.id.tv_btn, "开门取件")
        helper?.getView<TextView>(R.id.tv_btn)?.setOnClickListener {
            // The listener reads the item captured at bind time, so it acts on the order that was
            // shown in the row.
            callback.openBox(item!!.id, item.takeNo)
        }
    }

    /**
     * PickupScanActivity implements this. id is nullable because the same method also handles
     * codes typed by hand, which have no id.
     */
    interface Callback {
        fun openBox(id: Long?, takeNo: String)
    }

}
