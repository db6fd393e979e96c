package com.garronex.mall.ui.border

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.open
import com.garronex.mall.started
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.pickup.PickupScanActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BOrderTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        atTheSeed()
        // the seed's second user runs the merchant 鲜果优选 (bizId 1)
        App.appConfig.token = synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("users")[1].asJsonObject["token"].asString }
    }

    /**
     * Waits until the detail has loaded its order before the test uses it.
     */
    private fun detail(orderId: String) = open<BOrderDetailActivity>(Intent(app, BOrderDetailActivity::class.java).putExtra("key_order_id", orderId))
        .also { a -> await<Any> { a.bOrder } }

    private fun order(id: Long): JsonObject = synchronized(MallServer::class.java) {
        // deepCopy gives a snapshot, so a test cannot change the server's order through it.
        MallServer.data().getAsJsonArray("orders").map { it.asJsonObject }.first { it["id"].asLong == id }.deepCopy()
    }

    /**
     * Only a toast with exactly this text ends the wait; an older toast with other text does not.
     */
    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    private fun BOrderActivity.list(tab: Int) = fragments[tab].view?.findViewById<RecyclerView>(R.id.recycler_view)

    /** The order ids a tab shows, once its list has loaded. */
    private fun BOrderActivity.orders(tab: Int) = (fragments[tab] as BOrderListFragment).let { f ->
        if (f.view == null) null else runCatching { f.mAdapter.data.map { it.id } }.getOrNull()
    }

    private fun BOrderActivity.titles() = findViewById<TabLayout>(R.id.tab_layout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    /**
     * The dialogs are DialogFragments found by tag. Their view is null until it has been created.
     */
    private fun dialog(activity: BOrderDetailActivity, tag: String) =
        await { (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view }

    @Test
    fun theOperatorsTabsListTheirOrdersWithThePendingMarks() {
        // Navigates by the route the Mine row uses, then builds the screen from the intent that
        // started.
        ARouter.getInstance().build("/app/border").navigation() // the Mine business row
        val border = open<BOrderActivity>(started())
        // A star marks a tab with something pending and goes away once that tab is empty.
        await { border.titles().takeIf { it == listOf("待处理*", "已处理", "退款订单*") } }
        await { border.orders(0)?.takeIf { it == listOf(1005) } }
        await { border.orders(1)?.takeIf { it == listOf(1006) } }
        // Selecting the refund tab lets its fragment create its view and load.
        border.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        await { border.orders(2)?.takeIf { it == listOf(1004) } }
        val names = await { border.list(2)?.takeIf { it.childCount == 1 } }.getChildAt(0).findViewById<TextView>(R.id.tv_name)
        assertEquals("小嗨", names.text.toString())
    }

    @Test
    fun aPendingOrderDeliveredMovesToProcessed() {
        val border = open<BOrderActivity>(Intent(app, BOrderActivity::class.java))
        await { border.list(0)?.takeIf { it.childCount == 1 } }.getChildAt(0).findViewById<View>(R.id.tv_more).performClick()
        val detail = open<BOrderDetailActivity>(started())
        await { detail.findViewById<TextView>(R.id.tv_takeNo).text.toString().takeIf { it == "存件码：264810" } }

        detail.findViewById<View>(R.id.tv_zt).performClick()
        val dialog = dialog(detail, "dialog_zt")
        dialog.findViewById<EditText>(R.id.et_ztd).setText("科技园南门")
        dialog.findViewById<View>(R.id.tv_notify).performClick()
        await { detail.isFinishing.takeIf { it } }
        // Notifying with a pickup place moves the order to status 2 and stores the place.
        assertEquals(2, order(1005)["status"].asInt)
        assertEquals("科技园南门", order(1005)["pickUpInfo"].asString)
        // The moved order is listed before 1006 in the processed tab.
        await { border.orders(1)?.takeIf { it == listOf(1005, 1006) } }
        await { border.orders(0)?.takeIf { it.isEmpty() } }
        await { border.titles().takeIf { it[0] == "待处理" } }
    }

    @Test
    fun storingAnOrderIntoABoxMakesItAParcelForItsCustomer() {
        val detail = detail("1005")
        detail.findViewById<View>(R.id.tv_scan).performClick()
        val dialog = dialog(detail, "dialog_open")
        // The second size in the list. The box size 1 checked below comes from this tap.
        await { dialog.findViewById<RecyclerView>(R.id.rv_content).getChildAt(1) }.performClick() // 中柜
        dialog.findViewById<View>(R.id.tv_open).performClick()
        val intent = started()
        // The -1 default tells a missing box size apart from size 0.
        assertEquals(listOf(2, 1), listOf(intent.getIntExtra("key_open_type", 0), intent.getIntExtra("key_box_size", -1)))

        val scan = open<ScanOpenBoxActivity>(intent)
        // An unknown device is refused with a toast, and the scan screen stays for the next try.
        scan.onScanQRCodeSuccess("https://m.mall.example/cabinet?device=CAB0009")
        toast("未识别的柜机")
        scan.onScanQRCodeSuccess("https://m.mall.example/cabinet?device=CAB0002")
        val success = open<OpenSuccessActivity>(started())
        assertEquals("继续存件", success.findViewById<TextView>(R.id.tv_back).text.toString())
        assertTrue(detail.isFinishing)
        // The order now records status 2, cabinet 2 and box size 1.
        assertEquals(listOf(2, 2, 1), order(1005).let { o -> listOf("status", "cabinetId", "boxSize").map { o[it].asInt } })

        // the customer finds it in that cabinet, and in the count
        App.appConfig.token = MallServer.login()
        // The count of 6 includes the parcel just stored.
        assertEquals(6, RetrofitManager.service.getPickupCount().blockingFirst().data)
        // The pickup screen for CAB0002 lists only this parcel's take number.
        val pickup = open<PickupScanActivity>(Intent(app, PickupScanActivity::class.java).putExtra("key_cabinet_device", "CAB0002"))
        await { pickup.mAdapter.data.map { it.takeNo }.takeIf { it == listOf("264810") } }
    }

    @Test
    fun aConfirmedRefundLeavesTheRefundTab() {
        val border = open<BOrderActivity>(Intent(app, BOrderActivity::class.java))
        border.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        await { border.list(2)?.takeIf { it.childCount == 1 } }.getChildAt(0).findViewById<View>(R.id.tv_more).performClick()
        val detail = open<BOrderDetailActivity>(started())
        await { detail.findViewById<TextView>(R.id.tv_reason).text.toString().takeIf { it == "收到时包装破损" } }

        await { detail.findViewById<RecyclerView>(R.id.rv_iv).takeIf { it.childCount == 2 } }.getChildAt(1).performClick()
        val zoom = started()
        // The expected address is built on the value MallServer.start() returns. The tapped
        // position selects 2.png.
        assertEquals(MallServer.start() + "img/refund/2.png", zoom.getStringArrayListExtra("key_imgs")!![zoom.getIntExtra("key_position", 0)])
        detail.findViewById<View>(R.id.iv_call).performClick()
        // The call button opens a tel: URI with the customer's phone.
        assertEquals("tel:13800138000", started().data.toString())

        detail.findViewById<View>(R.id.tv_all_refund).performClick()
        await { detail.isFinishing.takeIf { it } }
        // A full refund sets both status and return status to 5.
        assertEquals(listOf(5, 5), order(1004).let { o -> listOf(o["status"].asInt, o["returnStatus"].asInt) })
        await { border.orders(2)?.takeIf { it.isEmpty() } }
        await { border.titles().takeIf { it[2] == "退款订单" } }
    }

    @Test
    fun aRefundWithOneProofPictureOpensItFullScreen() {
        // A single picture address, not a list, must still give one thumbnail.
        synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("returnApplies")[0].asJsonObject.addProperty("proofPics", "https://img.mall.example/refund/1.png") }
        val detail = detail("1004")
        await { detail.findViewById<RecyclerView>(R.id.rv_iv).takeIf { it.childCount == 1 } }.getChildAt(0).performClick()
        assertEquals(listOf(MallServer.start() + "img/refund/1.png"), started().getStringArrayListExtra("key_imgs"))
    }

    @Test
    fun aPartialRefundNeedsAnAmountUpToWhatWasPaidAndARefusalKeepsTheSale() {
        val detail = detail("1004")
        detail.findViewById<View>(R.id.ll_bf_refund).performClick()
        // With the partial option chosen, an empty amount is refused before anything is sent.
        detail.findViewById<View>(R.id.tv_all_refund).performClick()
        toast("请输入退款金额")
        // 30 is more than was paid for this order, so it is refused and the refund stays pending.
        detail.findViewById<EditText>(R.id.et_refund_amount).setText("30")
        detail.findViewById<View>(R.id.tv_all_refund).performClick()
        toast("退款金额不正确")
        assertEquals(1, order(1004)["returnStatus"].asInt)

        detail.findViewById<View>(R.id.tv_disrefund).performClick()
        await { detail.isFinishing.takeIf { it } }
        // A refusal leaves the order at status 3 with return status 2.
        assertEquals(listOf(3, 2), order(1004).let { o -> listOf(o["status"].asInt, o["returnStatus"].asInt) })
    }
}
