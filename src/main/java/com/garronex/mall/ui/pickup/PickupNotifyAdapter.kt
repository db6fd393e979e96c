/*
 * Shows a mixed list of pickup rows, where each row is a cabinet title, a cabinet order, a
 * business title or a business order, and each type has its own layout. convert reads each
 * entity's itemType, casts the entity to the matching model, and passes its PickupItem to a bind
 * method. The bind methods fill text views, place a nested PickupProductAdapter in an
 * XLinearLayout for the order's products, and set click listeners. The adapter's only state is the
 * Callback it is given, and every button press leaves through it with the id, takeNo or phone
 * number of the row's item.
 */
package com.garronex.mall.ui.pickup

import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.garronex.mall.R
import com.garronex.mall.ui.pickup.model.BModel
import com.garronex.mall.ui.pickup.model.CModel
import com.garronex.mall.ui.pickup.model.CTItleModel
import com.garronex.mall.ui.pickup.model.PickupItem
import com.garronex.mall.ui.pickup.model.PickupItemType
import com.garronex.mall.ui.pickup.model.PickupProduct
import com.garronex.mall.view.xlinearlayout.XLinearLayout

import java.util.ArrayList

/**
 * data goes straight to the base adapter, and every entry's itemType must be one of the four types
 * registered below. callBack receives the clicks from all row types.
 */
class PickupNotifyAdapter(data: List<MultiItemEntity>, val callBack: Callback) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        // The four PickupItemType values are the ones convert switches on. Changing one here means
        // changing it there too.
        addItemType(PickupItemType.TYPE_CABINET_TITLE, R.layout.item_picup_notify_ctitle)
        addItemType(PickupItemType.TYPE_CABINET_ORDER, R.layout.item_picup_notify_corder)
        addItemType(PickupItemType.TYPE_BIZ_TITLE, R.layout.item_picup_notify_btitle)
        addItemType(PickupItemType.TYPE_BIZ_ORDER, R.layout.item_picup_notify_border)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // A null item binds nothing, so the holder keeps whatever it showed last.
        if (item == null) return
        when (item.itemType) {
            // Each cast depends on itemType agreeing with the model class, so a TYPE_CABINET_TITLE
            // entity must be a CTItleModel.
            PickupItemType.TYPE_CABINET_TITLE -> bindCTitle(helper, (item as CTItleModel).data)
            PickupItemType.TYPE_CABINET_ORDER -> bindCOrder(helper, (item as CModel).data)
            // TYPE_BIZ_TITLE rows show only their static layout, so nothing is bound for them.
            PickupItemType.TYPE_BIZ_TITLE -> bindBTitle()
            PickupItemType.TYPE_BIZ_ORDER -> bindBOrder(helper, (item as BModel).data)
        }
    }

    private fun bindCTitle(helper: BaseViewHolder?, data: PickupItem) {
        helper?.setText(R.id.tv_name, data.cabinet.name)
        helper?.setText(R.id.tv_address, data.cabinet.address)
        // This button passes no data from the row to kf().
        helper?.getView<TextView>(R.id.tv_btn)?.setOnClickListener { callBack.kf() }
    }

    private fun bindCOrder(helper: BaseViewHolder?, data: PickupItem) {
        helper?.setText(R.id.tv_name, data.bizInfo.name)
        helper?.setText(R.id.tv_pickup_code, "取货码：" + data.takeNo)
        helper?.getView<XLinearLayout>(R.id.xll_products)?.apply {
            // A new PickupProductAdapter is set on every bind, so a recycled row lists only this
            // order's products. items must be an ArrayList at runtime for the cast to succeed.
            setAdapter(PickupProductAdapter(mContext, R.layout.item_pickup_product, data.items as ArrayList<PickupProduct>))
        }
        helper?.getView<TextView>(R.id.tv_btn)?.setOnClickListener { callBack.scan(data.id, data.takeNo) }
    }

    /**
     * Compared with bindCOrder, this adds the tv_note text, calls confirm instead of scan, and
     * adds a tv_kf button that passes the business phone number to lxsj.
     */
    private fun bindBOrder(helper: BaseViewHolder?, data: PickupItem) {
        helper?.setText(R.id.tv_name, data.bizInfo.name)
        helper?.setText(R.id.tv_pickup_code, "取货码：" + data.takeNo)
        helper?.setText(R.id.tv_note, "备注：" + data.pickUpInfo)
        helper?.getView<XLinearLayout>(R.id.xll_products)?.apply {
            setAdapter(PickupProductAdapter(mContext, R.layout.item_pickup_product, data.items as ArrayList<PickupProduct>))
        }
        helper?.getView<TextView>(R.id.tv_btn)?.setOnClickListener { callBack.confirm(data.id) }
        helper?.getView<TextView>(R.id.tv_kf)?.setOnClickListener { callBack.lxsj(data.bizInfo.phoneNumber) }
    }

    private fun bindBTitle() {

    }

    /**
     * It is implemented by whoever builds the adapter, and its methods are called only from the
     * click listeners set in the bind methods.
     */
    interface Callback {
        fun scan(id: Long, takeNo: String)
        fun kf()
        fun confirm(id: Long)
        fun lxsj(phone: String)
    }

}
