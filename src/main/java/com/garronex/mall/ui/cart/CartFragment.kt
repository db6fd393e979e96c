/*
 * Shows the shared cart held in CartHelper as a refreshable list and lets the user select items,
 * change an item's spec and submit. initView wires the toolbar clear button, the select-all row
 * and the submit button. initData loads the carts through CartHelper and hands CartHelper.cartList
 * to the base list. initEvent keeps the bottom bar, the total and the checkboxes in step with
 * LiveEventBus events. On submit, the selected carts are grouped by delivery point: more than one
 * group opens CartMultiDialog, otherwise the app routes to order confirmation. Spec changes fetch
 * product detail, open ProductSkuDialog and end in CartHelper.updateCart.
 */
package com.garronex.mall.ui.cart

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.main.cabinet.model.CartModel
import com.garronex.mall.ui.dialog.CommonDialog
import com.garronex.mall.ui.dialog.ProductSkuDialog
import com.garronex.mall.ui.order.model.OrderConfirmRequest
import com.garronex.mall.ui.product.model.ProductDetailModel
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.LxmcToolbar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.functions.Consumer

class CartFragment : BaseRecyclerFragment<CartModel>() {

    /**
     * Toolbar clear button, shown only when the cart has content; INVISIBLE keeps its space in the
     * toolbar. Being lateinit, it must be set by initView before any handler below touches it.
     */
    lateinit var clearView: View


    override fun initView() {
        super.initView()
        view!!.findViewById<LxmcToolbar>(R.id.titleBar).setTitle("购物车")
        view!!.findViewById<LxmcToolbar>(R.id.titleBar).hideBackIv()

        // Inflated with a null parent and attachToRoot false, so it is attached only by the
        // addRightView call that follows.
        clearView = LayoutInflater.from(context).inflate(R.layout.view_cart_clear, null, false)
        view!!.findViewById<LxmcToolbar>(R.id.titleBar).addRightView(clearView)
        // Clearing needs confirmation; the confirm handler empties the cart through CartHelper,
        // then redraws the list from the adapter's current data.
        clearView.setOnClickListener {
            val dialog =
                CommonDialog("是否清空购物车", true, DialogInterface.OnClickListener { _, _ ->
                    CartHelper.clearCart()
                    mAdapter.notifyDataSetChanged()
                })
            dialog.show(childFragmentManager, "clear")
        }

        // Blocks touches on the list while a pull-to-refresh is running, so items can't be changed
        // while the data reloads.
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_layout)
            .setDisableContentWhenRefresh(true)

        view!!.findViewById<LinearLayout>(R.id.ll_all_select).setOnClickListener {
            // Inverts the overall state: if every item is already selected this deselects all,
            // otherwise it selects all.
            CartHelper.selectAll(!CartHelper.isAllSelelct())
        }

        view!!.findViewById<TextView>(R.id.tv_submit)
            .setOnClickListener {
                // Two guards, each with the same toast: first an empty cart, then a cart with no
                // selected item.
                if (CartHelper.isEmptyCart()) {
                    Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                if (CartHelper.selectList.isNullOrEmpty()) {
                    Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // One id and SKU pair per selected item; only the single-group branch sends it,
                // inside OrderConfirmRequest.
                val productList = arrayListOf<CartDeleteModel>()
                CartHelper.selectList.forEach {
                    productList.add(
                        CartDeleteModel(
                            id = it.productId,
                            skuId = it.productSkuId
                        )
                    )
                }

                //按照配送点分组,-1为自营商品
                val groupList = hashMapOf<Long, ArrayList<CartModel>>()
                // Groups only carts that have at least one selected item; a cart with both a
                // cabinet and a bizInfo is added to two groups, one with neither goes to TYPE_BIZ_SELF.
                CartHelper.cartList.forEach {
                    if (it.cabinet == null && it.bizInfo == null && it.containsSelect()) {
                        if (groupList.containsKey(CartMultiType.TYPE_BIZ_SELF)) {
                            groupList[CartMultiType.TYPE_BIZ_SELF]?.add(it)
                        } else {
                            groupList.put(CartMultiType.TYPE_BIZ_SELF, arrayListOf(it))
                        }
                    }

                    if (it.cabinet != null && it.containsSelect()) {
                        // Key TYPE_CABINET holds every cabinet cart together, whatever the cabinet, so
                        // several cabinets still count as one group.
                        if (groupList.containsKey(CartMultiType.TYPE_CABINET)) {
                            groupList[CartMultiType.TYPE_CABINET]?.add(it)
                        } else {
                            groupList.put(CartMultiType.TYPE_CABINET, arrayListOf(it))
                        }
                    }

                    if (it.bizInfo != null && it.containsSelect()) {
                        // Carts with expressType 1 are keyed by their positive id, all others by
                        // the negated id less 2, clear of -1 and -2. For example, id 7 gives key 7
                        // or -9, so the same id with two delivery types yields two groups.
                        val key =
                            if (it.bizInfo.expressType == 1) it.bizInfo.id
                            else -2 - it.bizInfo.id
                        if (groupList.containsKey(key)) {
                            groupList[key]?.add(it)
                        } else {
                            groupList.put(key, arrayListOf(it))
                        }
                    }
                }

                //超过一个配送点提示
                if (groupList.size > 1) {
                    // One row per cart, not per group, and each row carries its group key. For
                    // example, a group holding three carts gives three rows, while two carts in
                    // different groups give two rows with different keys.
                    val multiList = arrayListOf<CartMultiModel>()
                    groupList.forEach { entry ->
                        when (entry.key) {
                            // Carts reach this key only when bizInfo is null, so the name here
                            // always falls back to the default label.
                            CartMultiType.TYPE_BIZ_SELF -> {
                                entry.value.forEach {
                                    multiList.add(
                                        CartMultiModel(
                                            it.bizInfo?.name ?: "自营商品",
                                            it.getSelectNum(),
                                            it.getSelelctProductAmount(),
                                            entry.key,
                                            it.getSelectGoods()
                                        )
                                    )
                                }
                            }
                            // A cart that also has bizInfo appears again under its business key,
                            // so it yields a second row in the dialog.
                            CartMultiType.TYPE_CABINET -> {
                                entry.value.forEach {
                                    multiList.add(
                                        CartMultiModel(
                                            it.cabinet?.name ?: "",
                                            it.getSelectNum(),
                                            it.getSelelctProductAmount(),
                                            entry.key,
                                            it.getSelectGoods()
                                        )
                                    )
                                }
                            }
                            else -> {
                                // Covers every business key, both the positive expressType 1 keys
                                // and the negative ones.
                                entry.value.forEach {
                                    multiList.add(
                                        CartMultiModel(
                                            it.bizInfo?.name ?: "",
                                            it.getSelectNum(),
                                            it.getSelelctProductAmount(),
                                            entry.key,
                                            it.getSelectGoods()
                                        )
                                    )
                                }
                            }

                        }
                    }

                    // In this branch the fragment does not navigate; the dialog shows the split by
                    // delivery point instead.
                    val dialog = CartMultiDialog(multiList)
                    dialog.show(childFragmentManager, "dialog_cart_multi")
                } else {
                    // Reached with at most one group. Buy-now type 5 and the selected pairs go to
                    // the order-confirm route, and the leader id is an empty string when there is
                    // no user.
                    ARouter.getInstance()
                        .build("/app/order_confirm")
                        .withInt(
                            "key_buy_now_type",
                            5
                        )
                        .withSerializable(
                            "key_select_cart",
                            OrderConfirmRequest(
                                productList,
                                null,
                                null,
                                "",
                                App.appConfig.user?.getRealLeaderId()
                                    ?: "",
                                null
                            )
                        )
                        .navigation()
                }
            }

        // With an empty cart the clear button is hidden and the bottom bar removed; the same check
        // runs again after loading and on each cart-changed event.
        if (CartHelper.isEmptyCart()) {
            clearView.visibility = View.INVISIBLE
            view!!.findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
        } else {
            clearView.visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
        }

    }

    override fun initData() {
        // The callback carries no data: onSuccess reads the CartHelper.cartList property, which
        // the load is expected to have filled by then.
        CartHelper.cartList(object : ICartHelperCallback {
            override fun onSuccess() {
                if (CartHelper.isEmptyCart()) {
                    clearView.visibility = View.INVISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                } else {
                    clearView.visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                }
                onRequestSuccess(CartHelper.cartList)
            }

            override fun onFail(message: String) {
                // The error message is dropped; only the base class failure handling runs.
                onReqeustFail()
            }

        })
    }


    override fun initEvent() {

        // The observer is bound to this fragment's lifecycle. The event re-renders from
        // CartHelper's in-memory list without a new request.
        LiveEventBus.get().with("event_cart_changed", String::class.java).observe(this) {
            if (CartHelper.isEmptyCart()) {
                clearView.visibility = View.INVISIBLE
                view!!.findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
            } else {
                clearView.visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
            }
            onRequestSuccess(CartHelper.cartList)
        }

        // Selection changes update the select-all icon and the total, then redraw every row so
        // each checkbox matches CartHelper.
        LiveEventBus.get().with("event_cart_select_changed", String::class.java).observe(this) {
            if (CartHelper.isAllSelelct()) {
                view!!.findViewById<ImageView>(R.id.iv_all_check)
                    .setImageResource(R.mipmap.icon_cart_select)
            } else {
                view!!.findViewById<ImageView>(R.id.iv_all_check)
                    .setImageResource(R.mipmap.icon_cart_unselect)
            }
            // The total from getTotalMoney is turned into a string and formatted with thousands
            // grouping before the currency sign is added.
            view!!.findViewById<TextView>(R.id.tv_amount).text =
                "¥" + LxmcUtils.formatYuanThousands(
                    CartHelper.getTotalMoney().toString(),
                    true
                )
            mAdapter.notifyDataSetChanged()
        }

        LiveEventBus.get().with("event_pay_success", String::class.java).observe(this) {
            // After payment only the selection is emptied; cartList is left for the next refresh
            // to replace.
            CartHelper.selectList.clear()
        }

    }

    override fun getAdapter(): BaseQuickAdapter<CartModel, BaseViewHolder> {
        // The adapter's spec-change callback is passed straight to getProductDetail with the row's
        // current product, SKU, quantity and spec values.
        return CartAdapter(object : CartAdapter.CardGoodsCallback {
            override fun changeSku(
                productId: Long,
                skuId: Long?,
                number: Long,
                sp1: String,
                sp2: String,
                sp3: String
            ) {
                getProductDetail(productId, skuId, number, sp1, sp2, sp3)
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the fragment resumes.
        refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Show and hide transactions don't call onResume, so becoming visible again triggers its
        // own refresh.
        if (!hidden) {
            refresh()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_cart
    }

    override fun isEnableRefresh(): Boolean {
        return true
    }

    private fun getProductDetail(
        productId: Long,
        skuId: Long?,
        quantity: Long,
        sp1: String,
        sp2: String,
        sp3: String
    ) {
        // addRequest comes from the base class and receives the detail request; only a success
        // consumer is attached here.
        addRequest(RetrofitManager.service.productDetail(productId, skuId, null))
            .subscribe(Consumer<ProductDetailModel> {
                // The three spec lists are filled from the detail's getters before marking,
                // because the marking loops below walk these fields.
                it.sp1DataList = it.getSp1List()
                it.sp2DataList = it.getSp2List()
                it.sp3DataList = it.getSp3List()

                it.sp1DataList.forEach {
                    // Marks the entry whose sp equals the cart's current value; a blank value
                    // marks none. For example, sp1 "M" selects only the entry whose sp is "M".
                    if (!sp1.isNullOrBlank() && it.sp == sp1) {
                        it.select = true
                    }
                }
                it.sp2DataList.forEach {
                    if (!sp2.isNullOrBlank() && it.sp == sp2) {
                        it.select = true
                    }
                }
                it.sp3DataList.forEach {
                    if (!sp3.isNullOrBlank() && it.sp == sp3) {
                        it.select = true
                    }
                }

                val callback = object : ProductSkuDialog.SkuSubmitCallback {
                    // The dialog reports the chosen skuId, the quantity and oldSkuId; productId
                    // comes from the enclosing call, and CartHelper.updateCart receives all four.
                    override fun submit(skuId: Long?, num: Long, oldSkuId: Long?) {
                        CartHelper.updateCart(
                            productId,
                            skuId,
                            num,
                            oldSkuId
                        )
                    }

                }

                // The dialog starts from the cart's current quantity and SKU, with the matching
                // spec entries already marked.
                val dialog = ProductSkuDialog(it, callback, quantity,skuId)
                dialog.show(childFragmentManager, "cart_sku_dialog")
            })
    }
}
