/*
 * Fills each address row with the name run into the phone number, and the province, city, region
 * and detail address joined with no separator.
 */
package com.garronex.mall.ui.address

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.address.model.AddressModel

class AddressAdapter : BaseQuickAdapter<AddressModel, BaseViewHolder>(R.layout.item_address) {
    override fun convert(helper: BaseViewHolder?, item: AddressModel?) {
        item?.let {
            helper?.setText(R.id.tv_name, it.name + it.phoneNumber)
            helper?.setText(R.id.address, it.province +
                    it.city + it.region + it.detailAddress)
            // Registering tv_edit sends taps on it to the host's item-child click listener instead
            // of the row click.
            helper?.addOnClickListener(R.id.tv_edit)
        }
    }
}
