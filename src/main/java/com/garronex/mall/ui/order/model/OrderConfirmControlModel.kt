/*
 * Holds the editable state of the order confirmation screen and turns it into an order-create
 * request and a payable amount for display. Delivery options sit in deliveryList: changeDelivery
 * marks which ones are selected, addAddressInfo fills the type 1 entries and addLeaderInfo fills
 * the type 2 entries. The request and realAmount getters read that list along with the coupon, the
 * points toggle and calemodel at the moment they are read, so call the setters first.
 */
package com.garronex.mall.ui.order.model

import com.garronex.mall.ui.address.model.AddressModel
import com.garronex.mall.ui.cart.CartDeleteModel
import com.garronex.mall.ui.coupon.CouponModel
import com.garronex.mall.ui.product.model.GroupLeaderModel
import com.garronex.mall.utils.LxmcUtils

data class OrderConfirmControlModel(
    var coupon: CouponModel?,
    var useIntegration: Long,
    var ids: ArrayList<CartDeleteModel>?,
    var calemodel: CalcAmount?,
    var couponList: List<CouponModel>?
) {

    var addressModel: AddressModel? = null
    var selectNiubee = false
    var deliveryList = arrayListOf<DeliveryModel>()//配送方式列表 1：邮寄 2：团长自提 3：美电柜自提
    var isDeliveryExpress = true//团长自提配送方式  true:送货上门 false:团长送货
    var productId: String? = null
    var productSkuId: String? = null
    var quantity:Long?=null
    var realStock:Long?=null
    var isCabinet = false
    var isBizInfo = false

    /**
     * Built fresh on each read. The address id comes from the selected delivery entry, not from
     * the addressModel field, so it is an empty string when that entry has no address. The cabinet
     * id is sent only for type 3. The points sent are maxUsePointLimit when selectNiubee is set,
     * otherwise 0.
     */
    val request: OrderCreateRequest
        get() {
            var cabinetId: Int? = null
            if (getSelectDeliveryType() == 3) {
                cabinetId = getSelectDelivery()?.cabinetModel?.id
            }
            val addressId = (getSelectDelivery()?.addressModel?.id ?: "").toString()
            val useIntegration = if (selectNiubee) calemodel?.maxUsePointLimit ?: 0L else 0L
            val couponId = coupon?.run {
                if (coupon != null) {
                    coupon?.id
                } else {
                    ""
                }
            } ?: ""
            return OrderCreateRequest(
                addressId,
                ids,
                useIntegration,
                couponId.toString(),
                quantity,
                getGroupId(),
                productId,
                productSkuId,
                cabinetId,
                if (isBizInfo) LxmcUtils.getLocal()?.name else ""
            )
        }
    /**
     * Computed as payAmount minus the coupon amount, minus maxUsePointLimit divided by 10 to 2
     * decimals when points are selected, and floored at 0. For example, 50.0 with a 10.0 coupon
     * and a limit of 150 gives 50 - 10 - 15 = 25.0.
     */
    val realAmount: Double
        get() {
            val payamount = calemodel?.payAmount ?: 0.0
            val couponAmount = coupon?.run {
                if (coupon != null) {
                    coupon?.amount ?: 0.0
                } else {
                    0.0
                }
            } ?: 0.0
            var pay = LxmcUtils.subDouble(payamount, couponAmount)
            if (selectNiubee) {
                pay = LxmcUtils.subDouble(pay, LxmcUtils.div(calemodel?.maxUsePointLimit?.toDouble() ?: 0.0, 10.0, 2))
            }
            if (pay < 0) {
                return 0.0
            }
            return pay
        }

    /**
     * Takes the first entry that has a leader, whether or not it is selected, and returns an empty
     * string if none has one.
     */
    private fun getGroupId(): String {
        return deliveryList.firstOrNull { it.leaderModel != null }?.leaderModel?.leaderId ?: ""
    }

    /**
     * The address is written to every type 1 entry, so the request picks it up when mail delivery
     * is selected.
     */
    fun addAddressInfo(addressModel: AddressModel?) {
        this.addressModel = addressModel
        deliveryList.forEach {
            if (it.type == 1) it.addressModel = addressModel
        }
    }

    /**
     * The leader model gets the group id as its leader id and the name, with empty strings
     * elsewhere, so getGroupId returns that id.
     */
    fun addLeaderInfo(groupId: String, leaderName: String) {
        deliveryList.forEach {
            if (it.type == 2) it.leaderModel =
                GroupLeaderModel(0.0, groupId, leaderName, "", "", "")
        }
    }

    /**
     * Only the first type 1 entry decides the result, and the method returns false when there is
     * no type 1 entry.
     */
    fun addressIsNo(): Boolean {
        deliveryList.forEach { deliveryModel ->
            if (deliveryModel.type == 1) {
                return deliveryModel.addressModel == null
            }
        }
        return false
    }

    fun getSelectDelivery(): DeliveryModel? {
        return deliveryList.firstOrNull { it.select == true }
    }

    fun getSelectDeliveryType(): Int? {
        return deliveryList.firstOrNull { it.select == true }?.type
    }

    /**
     * Every entry whose type matches is selected and all others are cleared, so an unknown type
     * leaves nothing selected and getSelectDelivery returns null.
     */
    fun changeDelivery(type: Int) {
        deliveryList.forEach {
            it.select = (type == (it.type))
        }
    }
}
