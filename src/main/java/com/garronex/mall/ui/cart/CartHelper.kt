/*
 * Keeps one app-wide in-memory copy of the user's cart and the goods chosen for payment, and keeps
 * it in step with the server through Retrofit and RxJava. Each server call first checks login,
 * runs the request on the IO scheduler and handles the reply on the main thread; on success it
 * refetches the list through cartList. After a refetch or any change of choice, updateCartSelect
 * copies selectList onto the items' select flags and posts a selection event. The query methods
 * read cartList as it stands, so they reflect the last successful refresh.
 */
package com.garronex.mall.ui.cart

import android.annotation.SuppressLint
import com.alibaba.android.arouter.launcher.ARouter
import com.exam.combustion.api.ErrorStatus
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.main.cabinet.model.CartModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 购物车数据
 */
object CartHelper {
    // 购物车数据
    var cartList = ArrayList<CartModel>()

    // 选中要支付的商品
    var selectList = ArrayList<CartSelectGoods>()

    @SuppressLint("CheckResult")
    fun addCart(productId: Long, productSkuId: Long?, quantity: Long, callback: ICartHelperCallback? = null) {
        // Delegates with a null leaderId.
        addCart(productId, productSkuId, null, quantity, callback)
    }

    @SuppressLint("CheckResult")
    fun addCart(productId: Long, productSkuId: Long?, leaderId: Long?, quantity: Long, callback: ICartHelperCallback? = null) {
        if (!App.appConfig.isLogin()) {
            // 未登录
            ARouter.getInstance().build("/app/login_by_wx").navigation()
            return
        }
        // A sku id of -1 is sent as null; any other value, null included, is passed through
        // unchanged.
        RetrofitManager.service.addCart(productId, if (productSkuId == -1L) null else productSkuId, quantity, leaderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (resp.code == ErrorStatus.SUCCESS) {
                    // Posted before the refresh below returns, so listeners still see the old
                    // cartList here; cartList posts the same event again once new data arrives.
                    LiveEventBus.get().with("event_cart_changed", String::class.java).post("event_cart_changed")
                    // The refresh is only started here, so onSuccess runs before cartList holds
                    // the new data.
                    cartList()
                    callback?.onSuccess()
                } else {
                    callback?.onFail(resp.message ?: "添加失败")
                }
            }, { e -> callback?.onFail(e.message ?: "添加失败") })
    }

    fun updateCart(productId: Long, productSkuId: Long?, quantity: Long, oldSkuId: Long?, callback: ICartHelperCallback? = null) {
        if (!App.appConfig.isLogin()) {
            // 未登录
            ARouter.getInstance().build("/app/login_by_wx").navigation()
            return
        }
        // The service takes quantity before both sku ids, and oldSkuId before productSkuId, which
        // differs from this method's parameter order.
        RetrofitManager.service.cartUpdateQuantity(productId, quantity, oldSkuId, productSkuId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (resp.code == ErrorStatus.SUCCESS) {
                    cartList()
                    callback?.onSuccess()
                } else {
                    callback?.onFail(resp.message ?: "修改购物车数量失败")
                }
            }, { e -> callback?.onFail(e.message ?: "修改购物车数量失败") })
    }

    /**
     * 删除购物车商品
     */
    fun cartDelete(ids: Array<CartDeleteModel>) {
        if (!App.appConfig.isLogin()) {
            // 未登录
            ARouter.getInstance().build("/app/login_by_wx").navigation()
            return
        }
        // The ids go to the server as a single JSON string.
        RetrofitManager.service.cartDelete(Gson().toJson(ids))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (resp.code == ErrorStatus.SUCCESS) {
                    // Builds CartSelectGoods keys positionally as isCabinet=false, id=1L,
                    // productId=it.id, productSkuId=it.skuId.
                    val list = ArrayList<CartSelectGoods>()
                    ids.forEach {
                        list.add(CartSelectGoods(false, 1L, it.id, it.skuId))
                    }
                    // removeAll drops only selectList entries that equal one of these keys under
                    // CartSelectGoods.equals; all others stay.
                    selectList.removeAll(list)
                    cartList()
                }
            }, { })
    }

    // 刷新购物车列表
    @SuppressLint("CheckResult")
    fun cartList() {
        // Refresh with no callback, used after every successful change.
        cartList(null)
    }

    // 刷新购物车列表
    fun cartList(cartHelperCallback: ICartHelperCallback?) {
        // Unlike the changing calls, a logged-out refresh reports failure and does not open the
        // login page.
        if (!App.appConfig.isLogin()) {
            cartHelperCallback?.onFail("未登录")
            return
        }
        RetrofitManager.service.cartList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == ErrorStatus.SUCCESS) {
                    // Locks on the same monitor that clearLocalCartList uses.
                    synchronized(CartHelper) {
                        cartList.clear()
                        // A null data field is treated as an empty cart.
                        cartList.addAll(response.data ?: ArrayList())
                    }
                    // The fetched models bring their own select flags, so the choice is reapplied
                    // from selectList; entries whose goods are gone stay in selectList and simply
                    // match nothing.
                    updateCartSelect()
                    cartHelperCallback?.onSuccess()
                    // 发送购物车刷新事件
                    LiveEventBus.get().with("event_cart_changed", String::class.java).post("event_cart_changed")
                } else {
                    cartHelperCallback?.onFail(response.message ?: "获取失败")
                }
            }, { e ->
                cartHelperCallback?.onFail(e.message ?: "获取失败")
            })
    }

    // 获取某个商品在购物车中的数量
    fun getProductQuantityInCart(productId: Long): Long {
        // Only groups with bizInfo are searched. The first matching item wins: a product held in
        // two groups gives the first quantity, not the sum. Returns 0 when nothing matches.
        cartList.forEach {
            if (it.bizInfo != null && it.items != null) {
                it.items!!.forEach {
                    if (it.productId == productId) {
                        return it.quantity
                    }
                }
            }
        }
        return 0
    }

    // 获取某个商品在购物车中的数量
    fun getProductQuantityInCart(productId: Long, cabinetId: Int): Long {
        // Only the group whose cabinet id equals cabinetId is searched, and the first matching
        // item wins.
        cartList.forEach {
            if (it.cabinet != null && it.cabinet!!.id == cabinetId && it.items != null) {
                it.items!!.forEach {
                    if (it.productId == productId) {
                        return it.quantity
                    }
                }
            }
        }
        return 0
    }

    // 清除本地购物车
    fun clearLocalCartList() {
        // Clears local state only; no server call is made.
        synchronized(CartHelper) {
            cartList.clear()
            selectList.clear()
        }
        LiveEventBus.get().with("event_cart_changed", String::class.java).post("event_cart_changed")
    }

    // 清除购物车
    fun clearCart(callback: ICartHelperCallback? = null) {
        if (!App.appConfig.isLogin()) {
            // 未登录
            ARouter.getInstance().build("/app/login_by_wx").navigation()
            return
        }
        RetrofitManager.service.cartClear()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (resp.code == ErrorStatus.SUCCESS) {
                    // Local data is cleared only after the server confirms.
                    clearLocalCartList()
                    callback?.onSuccess()
                } else {
                    callback?.onFail(resp.message ?: "清空购物车失败")
                }
            }, { e -> callback?.onFail(e.message ?: "清空购物车失败") })
    }

    /**
     * 选择商品
     */
    fun selectGoods(isCabinet: Boolean, id: Long?, productId: Long, productSkuId: Long?, select: Boolean) {
        // The key is compared by CartSelectGoods.equals on these four fields.
        val goods = CartSelectGoods(isCabinet = isCabinet, id = id, productId = productId, productSkuId = productSkuId)
        // Adds without a duplicate check: selecting the same goods twice stores two equal entries,
        // and one deselect then removes only the first.
        if (select) {
            selectList.add(goods)
        } else {
            if (selectList.contains(goods)) {
                selectList.remove(goods)
            }
        }
        updateCartSelect()
    }

    /**
     * 选择商品
     */
    fun selectGoods(select: Boolean, dataList: ArrayList<CartSelectGoods>) {
        // Unlike the single-goods overload, this one checks contains before adding, so it adds no
        // duplicates.
        dataList.forEach {
            if (select) {
                if (!selectList.contains(it)) {
                    selectList.add(it)
                }
            } else {
                if (selectList.contains(it)) {
                    selectList.remove(it)
                }
            }
        }
        updateCartSelect()
    }

    /**
     * 根据选择商品状态更新购物车中商品的选中标记
     */
    fun updateCartSelect() {
        // All flags are reset first, then an item is marked when some entry matches its group
        // kind, group id, productId and productSkuId.
        cartList.forEach { it.clearSelect() }
        selectList.forEach {
            if (it.isCabinet) {
                cartList.forEach { cart ->
                    if (cart.cabinet != null && it.id != null && it.id == cart.cabinet!!.id.toLong()) {
                        cart.items?.forEach { product ->
                            if (it.productId == product.productId && it.productSkuId == product.productSkuId) {
                                product.select = true
                            }
                        }
                    }
                }
            } else {
                cartList.forEach { cart ->
                    if (cart.bizInfo != null && it.id != null && it.id == cart.bizInfo!!.id) {
                        cart.items?.forEach { product ->
                            if (it.productId == product.productId && it.productSkuId == product.productSkuId) {
                                product.select = true
                            }
                        }
                    }
                }
            }
        }
        // Posted after every recompute, even when no flag changed.
        LiveEventBus.get().with("event_cart_select_changed").post("event_cart_select_changed")
    }

    /**
     * 判断是否全选
     */
    fun isAllSelelct(): Boolean {
        // An empty cartList gives true.
        cartList.forEach {
            if (!it.isAllSelect()) {
                return false
            }
        }
        return true
    }

    /**
     * 获取选择的商品价格
     */
    fun getTotalMoney(): Double {
        // Sums each group's selected amount as a Double.
        var money = 0.0
        cartList.forEach {
            money += it.getSelelctProductAmount()
        }
        return money
    }

    /**
     * 全选、或全不选
     */
    fun selectAll(select: Boolean) {
        if (select) {
            // The models set their own flags first, then selectList is rebuilt from whichever
            // items end up flagged.
            cartList.forEach {
                it.selectAll()
            }
            selectList.clear()
            cartList.forEach { cart ->
                if (cart.cabinet != null) {
                    cart.items?.forEach {
                        if (it.select) {
                            val goods = CartSelectGoods(isCabinet = true, id = cart.cabinet!!.id.toLong(), productId = it.productId, productSkuId = it.productSkuId)
                            selectList.add(goods)
                        }
                    }
                } else if (cart.bizInfo != null) {
                    cart.items?.forEach {
                        if (it.select) {
                            val goods = CartSelectGoods(isCabinet = false, id = cart.bizInfo!!.id, productId = it.productId, productSkuId = it.productSkuId)
                            selectList.add(goods)
                        }
                    }
                }
            }
            // Posts directly instead of calling updateCartSelect, because the flags are already
            // set.
            LiveEventBus.get().with("event_cart_select_changed").post("event_cart_select_changed")
        } else {
            // Clearing selectList and reapplying resets every flag to unselected.
            selectList.clear()
            updateCartSelect()
        }
    }

    /**
     * 判断购物车是否为空
     */
    fun isEmptyCart(): Boolean {
        // True when every group is empty, and also when there are no groups.
        cartList.forEach {
            if (!it.isEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * 获取购物车商品数量
     */
    fun getCartNum(): Long {
        // Adds up getAllNum over all groups; 0 for an empty cart.
        var count = 0L
        cartList.forEach {
            count += it.getAllNum()
        }
        return count
    }
}
