package com.garronex.mall.ui.main

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.ui.main.cabinet.CabinetProductAdapter
import com.garronex.mall.ui.main.cabinet.model.CabinetProductModel

/**
 * Cabinet search results: the cabinet's product cell (price, stock, add to cart); a tap opens the
 * product as the cabinet sells it, as in the cabinet's own lists.
 */
class SearchCabinetProductAdapter : CabinetProductAdapter() {
    override fun convert(helper: BaseViewHolder?, item: CabinetProductModel?) {
        // super draws the cabinet cell first. The listener set below replaces any click listener
        // already on the item view.
        super.convert(helper, item)
        // A null item keeps the cell as drawn, with no tap action.
        item ?: return
        helper?.itemView?.setOnClickListener {
            ARouter.getInstance().build("/app/product_detail")
                .withLong("id", item.id)
                .withLong("skuId", item.skuId)
                .withBoolean("key_is_cabinet", true)
                .navigation()
        }
    }
}
