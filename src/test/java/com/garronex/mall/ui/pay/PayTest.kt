package com.garronex.mall.ui.pay

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.open
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.cart.CartDeleteModel
import com.garronex.mall.ui.coupon.UseCouponActivity
import com.garronex.mall.ui.order.OrderConfirmActivity
import com.garronex.mall.ui.order.OrderListActivity
import com.garronex.mall.ui.order.PaySuccessActivity
import com.garronex.mall.ui.order.model.OrderConfirmRequest
import com.garronex.mall.ui.recharge.BalanceDepositActivity
import com.garronex.mall.ui.vip.VipActivity
import com.google.gson.JsonObject
import com.yin.android.sociallibrary.SocialApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PayTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        atTheSeed()
        App.appConfig.token = MallServer.login()
        App.appConfig.user = null
    }

    /** The next screen of that type the app started. */
    private fun started(type: Class<*>): Intent =
        await { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name } }

    /**
     * Only laid-out children are searched; the first one holding the id wins.
     */
    private fun RecyclerView.child(id: Int): View? = (0 until childCount).mapNotNull { getChildAt(it).findViewById<View>(id) }.firstOrNull()

    private fun TextView.shows(text: String) = await { this.text.toString().takeIf { it == text } }

    private fun <T> server(read: () -> T): T = synchronized(MallServer::class.java) { read() }

    /**
     * Takes no lock itself, so call it inside server { }.
     */
    private fun list(name: String) = MallServer.data().getAsJsonArray(name).map { it.asJsonObject }

    private fun order(id: Long): JsonObject = server { list("orders").first { it["id"].asLong == id } }

    private fun user(): JsonObject = server { list("users")[0] }

    /** The pay provider tells the server that the last payment started is paid. */
    private fun providerNotifiesPaid() {
        // Marks the latest payment; the balance and member level are checked only after this call.
        val sn = server { list("payments").last()["orderSn"].asString }
        val connection = URL(MallServer.start() + "pay/notify?orderSn=$sn").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        // The notify goes to the server over HTTP POST, and a body without code 200 fails the
        // test.
        assertTrue(connection.inputStream.bufferedReader().readText().contains("\"code\":200"))
    }

    @Test
    fun theCartsOrderShowsItsTotalACouponLowersItAndTheWalletPaysIt() {
        val request = OrderConfirmRequest(arrayListOf(CartDeleteModel(3, 301)), null, null, "", "", null)
        val confirm = open<OrderConfirmActivity>(Intent(app, OrderConfirmActivity::class.java)
            .putExtra("key_buy_now_type", 5).putExtra("key_select_cart", request))
        val amount = confirm.findViewById<TextView>(R.id.tv_amount)
        amount.shows("¥50.0") // 2 x 25.0
        val rows = confirm.findViewById<RecyclerView>(R.id.recycler_view)
        (await { rows.child(R.id.tv_order_free_coupon) } as TextView).shows("1张优惠券可用")

        rows.child(R.id.rl_coupon)!!.performClick()
        val choose = started(UseCouponActivity::class.java)
        val use = open<UseCouponActivity>(choose)
        await { use.findViewById<RecyclerView>(R.id.recycler_view)?.child(R.id.tv_coupon_status) }.performClick()
        shadowOf(confirm).receiveResult(choose, shadowOf(use).resultCode, shadowOf(use).resultIntent)
        // The chosen coupon takes 5.0 off: 50.0 − 5.0 = 45.0, matching couponAmount below.
        amount.shows("¥45.0")

        confirm.findViewById<View>(R.id.tv_create).performClick()
        val pay = open<OrderPayActivity>(started(OrderPayActivity::class.java))
        val placed = server { list("orders").last() }
        assertEquals(listOf(0, 5.0), listOf(placed["status"].asInt, placed["couponAmount"].asDouble))
        assertNull(server { list("cartItems").find { it["productId"].asLong == 3L } })
        // Stock is checked before paying, so it falls when the order is placed.
        assertEquals(38, server { list("products")[2]["skus"].asJsonArray[0].asJsonObject["stock"].asInt })

        pay.findViewById<TextView>(R.id.tv_balance).shows("88.5")
        pay.findViewById<View>(R.id.rl_wallet).performClick()
        await { (pay.supportFragmentManager.findFragmentByTag("pay") as DialogFragment?)?.view }.findViewById<View>(R.id.tv_ok).performClick()
        val success = open<PaySuccessActivity>(started(PaySuccessActivity::class.java))
        assertEquals("支付方式：余额支付", success.findViewById<TextView>(R.id.tv_pay_type).text.toString())
        assertEquals("订单编号：" + placed["parentOrderSn"].asString, success.findViewById<TextView>(R.id.tv_order_id).text.toString())
        assertEquals(1, order(placed["id"].asLong)["status"].asInt)
        // Wallet pay takes the 45.0 total from the 88.5 balance: 88.5 − 45.0 = 43.5.
        assertEquals(43.5, user()["balance"].asDouble, 0.001)

        success.findViewById<View>(R.id.tv_order).performClick()
        started(OrderListActivity::class.java)
    }

    @Test
    fun aSecondDecreaseBeforeTheFirstReloadStopsAtOne() {
        val request = OrderConfirmRequest(null, "3", 2, "301", "", null) // buy now, as the product page sends it
        val confirm = open<OrderConfirmActivity>(Intent(app, OrderConfirmActivity::class.java)
            .putExtra("key_buy_now_type", 3).putExtra("key_select_cart", request))
        val rows = confirm.findViewById<RecyclerView>(R.id.recycler_view)
        (await { rows.child(R.id.tv_goods_count) } as TextView).shows("2")
        // Both clicks happen while the server is held, so it can't answer between them. The second
        // decrease must be refused on the screen: the count stops at 1 and the screen stays open.
        server { repeat(2) { rows.child(R.id.group_view_minute)!!.performClick() } } // both before the server answers
        assertEquals("不能再减了～", ShadowToast.getTextOfLatestToast())
        (rows.child(R.id.tv_goods_count) as TextView).shows("1")
        assertFalse(confirm.isFinishing)
    }

    @Test
    fun theOrderPayScreenWithoutAnOrderIdCloses() {
        // Without key_order_id the pay screen finishes at once.
        val pay = open<OrderPayActivity>(Intent(app, OrderPayActivity::class.java).putExtra("key_pay_business", BusinessType.ORDERPAY))
        assertTrue(pay.isFinishing)
    }

    @Test
    fun theWalletRefusesBeyondTheBalanceAndAnUnpaidWeChatPaymentLeavesTheOrderUnpaid() {
        // A balance of 10.0 is below the 29.9 owed, so the wallet must refuse without opening the
        // "pay" dialog.
        server { user().addProperty("balance", 10.0) }
        val pay = open<OrderPayActivity>(Intent(app, OrderPayActivity::class.java).putExtra("key_pay_business", BusinessType.ORDERPAY)
            .putExtra("key_order_id", "P202006010002").putExtra("key_pay_amount", 29.9))
        pay.findViewById<TextView>(R.id.tv_balance).shows("10.0")

        pay.findViewById<View>(R.id.rl_wallet).performClick()
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        assertNull(pay.supportFragmentManager.findFragmentByTag("pay"))

        pay.findViewById<View>(R.id.wechat).performClick()
        // No pay result is set for this test, and the screen shows "unpaid"; the order and balance
        // stay as they were.
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "unpaid" } }
        assertFalse(pay.isFinishing)
        assertEquals(0, order(1002)["status"].asInt)
        assertEquals(10.0, user()["balance"].asDouble, 0.001)
    }

    @Test
    fun aPaidRechargeRaisesTheBalance() {
        val recharge = open<BalanceDepositActivity>(Intent(app, BalanceDepositActivity::class.java))
        await { recharge.mBalanceCardAdapter.data.takeIf { it.size == 3 } }
        recharge.findViewById<View>(R.id.submit).performClick() // the first card, 50 yuan
        val pay = open<OrderPayActivity>(started(OrderPayActivity::class.java))
        // A recharge can't be paid from the wallet, so that row is hidden.
        assertEquals(View.GONE, pay.findViewById<View>(R.id.rl_wallet).visibility)

        SocialApi.getSocialApi().setPayResultForTest(true)
        pay.findViewById<View>(R.id.wechat).performClick()
        // The recharge screen closes on the client's pay result, before the server has been told.
        await { recharge.isFinishing.takeIf { it } }
        assertTrue(pay.isFinishing)
        providerNotifiesPaid()

        // The 50 card on the seed's 88.5: 88.5 + 50 = 138.5.
        assertEquals(138.5, user()["balance"].asDouble, 0.001)
        val again = open<BalanceDepositActivity>(Intent(app, BalanceDepositActivity::class.java))
        again.findViewById<TextView>(R.id.balance).shows("￥138.5元")
    }

    @Test
    fun aPaidVipLevelShowsOnTheVipPage() {
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup()
        val desc = vip.get().findViewById<TextView>(R.id.tv_vip_desc)
        desc.shows("超级会员，开通即享4大权益")
        await { vip.get().findViewById<RecyclerView>(R.id.recycler_view).child(R.id.tv_pay) }.performClick() // 月卡会员
        val pay = open<OrderPayActivity>(started(OrderPayActivity::class.java))

        SocialApi.getSocialApi().setPayResultForTest(true)
        pay.findViewById<View>(R.id.alipay).performClick()
        await { pay.isFinishing.takeIf { it } }
        providerNotifiesPaid()

        assertEquals(1, user()["memberLevelId"].asInt)
        // Pausing and resuming makes the page show the new expiry date.
        vip.pause().resume()
        desc.shows("会员到期时间：" + user()["expirationTime"].asString)
    }
}
