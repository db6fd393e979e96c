/*
 * Shows a list of cabinets with name, address and distance, marking one row as chosen by comparing
 * its layout position with the currentPosition field.
 */
package com.garronex.mall.ui.address

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Cabinet

class CabinetAdapter : BaseQuickAdapter<Cabinet, BaseViewHolder>(R.layout.cabinet_tem) {

    /**
     * The row whose checkbox is drawn on; callers must change it and then redraw rows for the mark
     * to move.
     */
    public var currentPosition: Int = 0

    override fun convert(helper: BaseViewHolder, item: Cabinet) {
        helper.setText(R.id.name, item.name)
        helper.setText(R.id.address, item.address)
        // %.0f rounds to whole metres, so a distance of 1234.6 shows as 1235米.
        helper.setText(R.id.distance, String.format("%.0f米", item.distance))
        helper.setImageResource(R.id.checkbox, if (helper.layoutPosition == currentPosition) R.drawable.check_on else R.drawable.check_off)
    }
}
