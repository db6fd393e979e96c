package com.garronex.mall.ui.cart

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.leaveScreens
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.dialog.CommonDialog
import com.garronex.mall.ui.dialog.ProductSkuDialog
import com.garronex.mall.ui.main.MainActivity
import com.garronex.mall.ui.order.OrderConfirmActivity
import com.garronex.mall.ui.order.model.OrderConfirmRequest
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The cart tab with the seed user's cart: 2 x 麻辣牛肉干 (merchant 鲜果优选) and 1 x 可口可乐 (cabinet 科技园A座售货柜). */
@RunWith(RobolectricTestRunner::class)
class CartTest {
    /**
     * Read on each use, because Robolectric gives every test its own application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val beef = "麻辣牛肉干 200g"
    private val cola = "可口可乐 330ml"

    @Before
    fun setUp() {
        atTheSeed()
        App.appConfig.token = MallServer.login()
        App.appConfig.user = null
        // The cart lists are cleared before each test, so lines or selections from an earlier test
        // do not carry into this one.
        CartHelper.cartList.clear()
        CartHelper.selectList.clear()
    }

    @After
    fun tearDown() {
        leaveScreens()
    }

    private fun openCart(): CartFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_cart).performClick()
        // Idling runs the tab switch's fragment transaction. Without it the "cart" fragment is not
        // yet added and the cast fails on null.
        shadowOf(Looper.getMainLooper()).idle()
        val cart = main.supportFragmentManager.findFragmentByTag("cart") as CartFragment
        // The cart counts as loaded only once the cola row is drawn.
        await { cart.goods(cola) }
        // Drains every start the main screen made while being set up, so next() later returns only
        // what the cart started.
        while (shadowOf(app).nextStartedActivity != null) Unit // what the main screen started
        return cart
    }

    /**
     * Reads under the same lock the tests take for every access to the server's data. The result
     * is null once the product has no line.
     */
    private fun line(productId: Long): JsonObject? = synchronized(MallServer::class.java) {
        MallServer.data().getAsJsonArray("cartItems").map { it.asJsonObject }.find { it["productId"].asLong == productId }
    }

    /** The row of the product in the cart list, as now drawn. */
    private fun CartFragment.goods(name: String): View? {
        // Only rows now laid out as children are searched, so goods scrolled out of view give
        // null.
        val list = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<ViewGroup>(R.id.xl_goods) }
            .flatMap { xl -> (0 until xl.childCount).map { xl.getChildAt(it) } }
            .find { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }
    }

    /**
     * Waits for the row to be drawn before clicking the view inside it.
     */
    private fun CartFragment.click(name: String, id: Int) = await { goods(name) }.findViewById<View>(id).performClick()

    private fun CartFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * Each call consumes one started intent, so two calls see two different starts.
     */
    private fun next(): Intent = await { shadowOf(app).nextStartedActivity }

    @Test
    fun quantityChangesStayWithinStockAndUpdateTheTotal() {
        synchronized(MallServer::class.java) {
            // The third product's first sku is the beef line's. A stock of 3 allows exactly one
            // more than the 2 in the cart.
            MallServer.data().getAsJsonArray("products")[2].asJsonObject.getAsJsonArray("skus")[0].asJsonObject.addProperty("stock", 3)
        }
        val cart = openCart()
        cart.click(beef, R.id.ll_check)
        // Only the beef is selected: 2 × ¥25 = ¥50.
        await { cart.text(R.id.tv_amount).takeIf { it == "¥50" } }

        cart.click(beef, R.id.tv_jia)
        // 3 × ¥25 = ¥75.
        await { cart.text(R.id.tv_amount).takeIf { it == "¥75" } }
        assertEquals(3L, line(3)!!["quantity"].asLong)
        // the stock is 3: one more is refused
        cart.click(beef, R.id.tv_jia)
        // A refusal changes nothing that could be waited for. So there is a fixed pause and an
        // idle, and then a check that nothing moved.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3L, line(3)!!["quantity"].asLong)
        assertEquals("3", (cart.goods(beef)!!.findViewById<TextView>(R.id.tv_number)).text.toString())

        cart.click(beef, R.id.tv_jian)
        await { cart.text(R.id.tv_amount).takeIf { it == "¥50" } }
        assertEquals(2L, line(3)!!["quantity"].asLong)
        // minus on the last unit removes the line
        cart.click(cola, R.id.tv_jian)
        // The cola is product 8. Both the drawn row and the server line must be gone.
        await { (cart.goods(cola) == null && line(8) == null).takeIf { it } }
    }

    @Test
    fun deleteAndClearEmptyTheCart() {
        val cart = openCart()
        cart.click(cola, R.id.tv_del)
        // Only the beef line remains.
        await { (cart.mAdapter.data.size == 1 && line(8) == null).takeIf { it } }

        cart.clearView.performClick()
        val dialog = await { cart.childFragmentManager.findFragmentByTag("clear") as? CommonDialog }
        // The dialog's view exists only after its show has been committed.
        await { dialog.view }
        assertEquals("是否清空购物车", dialog.tv_title.text.toString())
        dialog.tv_ok.performClick()
        // Emptying the cart removes the last server line and hides the bottom bar.
        await { (line(3) == null && cart.requireView().findViewById<View>(R.id.rl_bottom).visibility == View.GONE).takeIf { it } }
        assertEquals(0, cart.mAdapter.data.size)
    }

    @Test
    fun changingTheSkuMovesTheLineToIt() {
        val cart = openCart()
        cart.click(beef, R.id.tv_sku)
        val dialog = await { cart.childFragmentManager.findFragmentByTag("cart_sku_dialog") as? ProductSkuDialog }
        val tags = await {
            // This is the tag list of the dialog's first spec group, which has two values.
            dialog.view?.findViewById<RecyclerView>(R.id.recycler_view)?.getChildAt(0)?.findViewById<RecyclerView>(R.id.recyclerView)
                ?.takeIf { it.childCount == 2 }
        }
        // The dialog starts at the line's current quantity.
        assertEquals("2", dialog.tvNum.text.toString())
        tags.getChildAt(1).findViewById<TextView>(R.id.tv_tag).apply { assertEquals("五香", text.toString()) }.performClick()
        dialog.requireView().findViewById<View>(R.id.tv_sure).performClick()

        // The second tag is sku 302. The line keeps its product and its quantity of 2.
        await { line(3)?.takeIf { it["productSkuId"].asLong == 302L } }
        assertEquals(2L, line(3)!!["quantity"].asLong)
        // Trimmed, since only the sku name is compared, not any padding around it.
        await { cart.goods(beef)?.findViewById<TextView>(R.id.tv_sku)?.text?.toString()?.takeIf { it.trim() == "五香" } }
    }

    @Test
    fun settleGoesToOrderConfirmAndASelectionOverTwoPlacesOffersTheSplit() {
        val cart = openCart()
        cart.requireView().findViewById<View>(R.id.tv_submit).performClick()
        // With nothing selected there is a toast and no screen is started.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast())

        cart.click(beef, R.id.ll_check)
        cart.requireView().findViewById<View>(R.id.tv_submit).performClick()
        val one = next()
        assertEquals(OrderConfirmActivity::class.java.name, one.component!!.className)
        assertEquals(5, one.getIntExtra("key_buy_now_type", 0))
        // Only the selected line is sent, as product 3 with sku 301.
        assertEquals(OrderConfirmRequest(arrayListOf(CartDeleteModel(3, 301)), null, null, "", "", null), one.getSerializableExtra("key_select_cart"))

        // Selecting all spans a merchant and a cabinet, so the split dialog appears instead of a
        // start.
        cart.requireView().findViewById<View>(R.id.ll_all_select).performClick()
        cart.requireView().findViewById<View>(R.id.tv_submit).performClick()
        val dialog = await { cart.childFragmentManager.findFragmentByTag("dialog_cart_multi") as? CartMultiDialog }
        val rows = await { dialog.view?.findViewById<RecyclerView>(R.id.rv_content)?.takeIf { it.childCount == 2 } }
        val names = (0 until 2).map { rows.getChildAt(it).findViewById<TextView>(R.id.text_shop_name).text.toString() }
        assertEquals(setOf("鲜果优选", "科技园A座售货柜"), names.toSet())
        // The row is found by name because the dialog's row order is not fixed by this test.
        rows.getChildAt(names.indexOf("科技园A座售货柜")).findViewById<View>(R.id.text_btn).performClick()
        val split = next()
        assertEquals(5, split.getIntExtra("key_buy_now_type", 0))
        // The split choice sends only the cabinet's line, product 8 with sku 801.
        assertEquals(OrderConfirmRequest(arrayListOf(CartDeleteModel(8, 801)), null, null, "", "", null), split.getSerializableExtra("key_select_cart"))
    }

    /** The groups that the split dialog offers when the whole cart is submitted. */
    private fun splitOffered(): Set<String> {
        val cart = openCart()
        cart.requireView().findViewById<View>(R.id.ll_all_select).performClick()
        cart.requireView().findViewById<View>(R.id.tv_submit).performClick()
        val dialog = await { cart.childFragmentManager.findFragmentByTag("dialog_cart_multi") as? CartMultiDialog }
        // This reads the dialog's data, so its rows need not be drawn.
        return dialog.data.map { it.name }.toSet()
    }

    @Test
    fun selfOperatedGoodsBesideACabinetsGoodsAreOfferedTheSplit() {
        synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("products")[2].asJsonObject.remove("bizId") } // no merchant: self-operated
        assertEquals(setOf("自营商品", "科技园A座售货柜"), splitOffered())
    }

    @Test
    fun aStoresGoodsBesideACabinetsGoodsAreOfferedTheSplit() {
        synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("products")[2].asJsonObject.addProperty("bizId", 2) } // sold by 邻里便利店: store 2, not express
        assertEquals(setOf("邻里便利店", "科技园A座售货柜"), splitOffered())
    }

    @Test
    fun theCartsDialogsOutliveATurn() {
        // the two dialogs alone, on a plain screen
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // The dialogs use the cart's own tags, so after the recreate they are found the same way.
        CommonDialog("是否清空购物车").show(host.get().supportFragmentManager, "clear")
        CartMultiDialog(arrayListOf(CartMultiModel("鲜果优选", 2, 50.0, 1, arrayListOf(CartDeleteModel(3, 301)))))
            .show(host.get().supportFragmentManager, "dialog_cart_multi")
        // The shows must commit before the recreate, or there is nothing for the system to
        // restore.
        shadowOf(Looper.getMainLooper()).idle()

        // the screen turns: the dialogs the system recreates show the same
        host.recreate()
        val fm = host.get().supportFragmentManager
        // The restored dialog's view comes after the recreate, so the test waits for it.
        val clear = await { (fm.findFragmentByTag("clear") as? CommonDialog)?.takeIf { it.view != null } }
        assertEquals("是否清空购物车", clear.tv_title.text.toString())
        val rows = await { (fm.findFragmentByTag("dialog_cart_multi") as? CartMultiDialog)?.view?.findViewById<RecyclerView>(R.id.rv_content)?.takeIf { it.childCount == 1 } }
        assertEquals("鲜果优选", rows.getChildAt(0).findViewById<TextView>(R.id.text_shop_name).text.toString())
    }
}
