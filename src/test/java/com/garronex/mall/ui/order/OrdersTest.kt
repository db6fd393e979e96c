package com.garronex.mall.ui.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.dialog.CommonDialog
import com.garronex.mall.ui.order.fragment.BaseOrderListFragment
import com.garronex.mall.ui.order.pickup.ScanPickUpActivity
import com.garronex.mall.ui.pay.OrderPayActivity
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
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

/**
 * Runs under Robolectric: screens are built by hand from intents, and toasts and started intents
 * are read from shadows. The tests read and change MallServer's JSON data directly.
 */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    @Before
    fun setUp() {
        // Every test starts here, so the order lists, tab counts, stock and balances asserted
        // below are those of the seed.
        atTheSeed()
        App.appConfig.token = MallServer.login()
        // Left null so each screen loads the profile itself; the avatar test sets it on purpose to
        // control the icon.
        App.appConfig.user = null
    }

    /**
     * Reads under MallServer's class lock, which the server also takes while answering, so a
     * request can't change the JSON mid-read. Holding the lock also stalls the server, and the
     * logistics-tap test relies on that. Throws if the id is not in the data.
     */
    private fun order(id: Long): JsonObject = synchronized(MallServer::class.java) {
        MallServer.data().getAsJsonArray("orders").map { it.asJsonObject }.first { it["id"].asLong == id }
    }

    /** /app/order as the Mine page's order menu opens it (key_order_item picks the tab). */
    private fun orders(tab: Int): OrderListActivity {
        val intent = Intent(App.context, OrderListActivity::class.java).putExtra("key_order_item", tab)
        // setup() runs create through resume, so the tabs ask for their counts and first pages at
        // once.
        return Robolectric.buildActivity(OrderListActivity::class.java, intent).setup().get()
    }

    private fun OrderListActivity.titles() =
        findViewById<TabLayout>(R.id.tab_layout).let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }

    private fun OrderListActivity.select(tab: Int): BaseOrderListFragment {
        // Moving the ViewPager makes that tab current; fragments is indexed by the same position.
        findViewById<ViewPager>(R.id.view_pager).currentItem = tab
        return fragments[tab] as BaseOrderListFragment
    }

    /** The orders the tab lists once its first page has come (count of them; none shows tv_empty). */
    private fun BaseOrderListFragment.ids(count: Int): List<Long> = await {
        val root = view ?: return@await null
        if (count == 0) root.findViewById<View>(R.id.tv_empty).takeIf { it.visibility == View.VISIBLE }?.let { listOf<Long>() }
        else mAdapter.data.takeIf { it.size == count }?.map { it.id }
    }

    private fun BaseOrderListFragment.row(id: Long): View {
        val list = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The holder is null until the row is laid out, so the row must be on screen; await
        // retries until it is.
        return await { mAdapter.data.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let { list.findViewHolderForAdapterPosition(it)?.itemView } }
    }

    /** Confirms the CommonDialog the screen shows, after checking its question. */
    private fun confirm(activity: FragmentActivity, question: String) {
        // Only a resumed dialog counts, so one already dismissed but still held by the fragment
        // manager is not picked.
        val dialog = await { activity.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().firstOrNull { it.isResumed } }
        assertEquals(question, dialog.tv_title.text.toString())
        dialog.tv_ok.performClick()
    }

    /** The screen the last ARouter navigation started, built from its intent. */
    private fun <T : Activity> started(type: Class<T>): T {
        // nextStartedActivity takes the oldest start not yet read. Any earlier unread start would
        // be returned here and fail the class check.
        val intent = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(type.name, intent.component!!.className)
        // Robolectric does not launch started screens, so the test builds the screen from the
        // intent.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun theSeedsOrdersShowUnderTheirStatusTabsWithTheirCounts() {
        val activity = orders(0)
        // The first title is a bare "全部" until the counts arrive.
        await { activity.titles().takeIf { it[0] != "全部" } }
        assertEquals(listOf("全部(6)", "待付款(1)", "待取货(3)", "已失效", "售后退款(1)"), activity.titles())
        assertEquals(listOf(1002L, 1005L, 1001L, 1006L, 1004L, 1003L), activity.select(0).ids(6))
        assertEquals(listOf(1002L), activity.select(1).ids(1))
        assertEquals(listOf(1005L, 1001L, 1006L), activity.select(2).ids(3))
        assertEquals(listOf<Long>(), activity.select(3).ids(0))
        assertEquals(listOf(1004L), activity.select(4).ids(1))
    }

    @Test
    fun payOpensThePayScreenCancelMovesAnOrderToInvalidAndDeleteRemovesIt() {
        val activity = orders(1)
        val unpaid = activity.select(1)
        assertEquals(listOf(1002L), unpaid.ids(1))
        unpaid.row(1002).findViewById<TextView>(R.id.btn_confirm).performClick()
        val pay = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(OrderPayActivity::class.java.name, pay.component!!.className)
        // The pay screen gets the order number as a String; the detail screen takes the numeric id
        // as a Long.
        assertEquals("202006010002", pay.getStringExtra("key_order_id"))
        assertEquals(29.9, pay.getDoubleExtra("key_pay_amount", 0.0), 0.001)

        val cancel = unpaid.row(1002).findViewById<TextView>(R.id.btn_cancel)
        assertEquals("取消订单", cancel.text.toString())
        cancel.performClick()
        confirm(activity, "确认取消订单？")
        await { unpaid.mAdapter.data.takeIf { it.isEmpty() } }
        // Cancelling sets status 4, moving the order from "待付款" to "已失效". The unpaid tab then
        // drops its number, because its count is zero.
        assertEquals(4, order(1002)["status"].asInt)
        await { activity.titles().takeIf { it[1] == "待付款" && it[3] == "已失效(1)" } }

        val invalid = activity.select(3)
        assertEquals(listOf(1002L), invalid.ids(1))
        val delete = invalid.row(1002).findViewById<TextView>(R.id.btn_cancel)
        assertEquals("删除订单", delete.text.toString())
        delete.performClick()
        confirm(activity, "确定删除订单？")
        await { invalid.mAdapter.data.takeIf { it.isEmpty() } }
        // Deleting sets deleteStatus to 1 and keeps the order in the data. The "全部" count still
        // falls from 6 to 5.
        assertEquals(1, order(1002)["deleteStatus"].asInt)
        await { activity.titles().takeIf { it[0] == "全部(5)" && it[3] == "已失效" } }
    }

    @Test
    fun confirmingReceiptMovesADeliveredOrderToDone() {
        // the merchant handed order 1005 over at a pickup place
        synchronized(MallServer::class.java) { order(1005).addProperty("status", 2); order(1005).addProperty("pickUpInfo", "科技园南区1号门店") }
        val activity = orders(2)
        val waiting = activity.select(2)
        assertEquals(listOf(1005L, 1001L, 1006L), waiting.ids(3))
        val take = waiting.row(1005).findViewById<TextView>(R.id.btn_confirm)
        assertEquals("确认收货", take.text.toString())
        take.performClick()
        confirm(activity, "是否确认收货？")
        // Confirming receipt takes 1005 off the waiting tab: 3 rows become 2.
        await { waiting.mAdapter.data.takeIf { it.size == 2 } }
        assertEquals(3, order(1005)["status"].asInt)
        assertEquals(2, order(1005)["items"].asJsonArray[0].asJsonObject["pickNum"].asInt)
        await { activity.titles().takeIf { it[2] == "待取货(2)" } }
    }

    @Test
    fun theDetailShowsAmountsActionsAndTheTraceWhichTheLogisticsScreenLists() {
        val intent = Intent(App.context, OrderDetailActivity::class.java).putExtra("key_order_id", 1003L)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        await { detail.findViewById<TextView>(R.id.tv_order_num).text.toString().takeIf { it == "202005200003" } }
        assertEquals("实付¥39.8", detail.findViewById<TextView>(R.id.tv_pay_amount).text.toString())
        assertEquals("已签收，签收人：本人", detail.findViewById<TextView>(R.id.tv_address).text.toString())
        assertEquals("删除订单", detail.findViewById<TextView>(R.id.tv_grey).text.toString())
        assertEquals("申请退款", detail.findViewById<TextView>(R.id.tv_red).text.toString())

        detail.findViewById<View>(R.id.rl_logistic).performClick()
        val logistics = started(LogisticsActivity::class.java)
        // Four rows: the first carries the address in its time field, and the other three are
        // trace entries, newest first.
        val rows = await { logistics.mAdapter.data.takeIf { it.size == 4 } }
        assertEquals(listOf("收货地址", "已签收，签收人：本人", "快件已到达深圳南山科技园营业部，派送中", "顺丰速运已收取快件"),
            listOf(rows[0].time) + rows.drop(1).map { it.status })
        assertEquals("顺丰速运", logistics.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("SF1402238891", logistics.findViewById<TextView>(R.id.tv_number).text.toString())
    }

    @Test
    fun aRefundAppliedForWithAPhotoShowsUnderRefundsAndCanBeCancelled() {
        val intent = Intent(App.context, OrderDetailActivity::class.java).putExtra("key_order_id", 1003L)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        val apply = await { detail.findViewById<TextView>(R.id.tv_red).takeIf { it.text.toString() == "申请退款" } }
        apply.performClick()
        val refund = started(RefundApplyActivity::class.java)
        // the order's amount (the goods rows above it have a tv_amount of their own)
        fun amount(v: View): TextView? = when {
            // The search is depth first and does not enter xl_content, so the first tv_amount
            // found is the order's.
            v.id == R.id.xl_content -> null
            v.id == R.id.tv_amount -> v as TextView
            else -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { amount(g.getChildAt(it)) } }
        }
        assertEquals("¥39.8", amount(refund.window.decorView)!!.text.toString())

        // the add tile opens the picker (Matisse over the system's), which returns a photo
        val app = RuntimeEnvironment.getApplication()
        // Granted up front so the add tile's click goes straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // A real 40x30 PNG, so the upload carries bytes; the non-empty download of proofPics
        // checks that they arrived.
        val photo = File(app.cacheDir, "photo.png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        val pics = refund.findViewById<RecyclerView>(R.id.rv_pic)
        // With no photo yet, child 0 is the add tile.
        await { pics.getChildAt(0) }.performClick()
        val picker = shadowOf(refund).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(refund).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The picked photo comes first and the add tile moves to the end.
        assertEquals(listOf(false, true), refund.picAdatper.data.map { it.isAdd })

        refund.findViewById<TextView>(R.id.tv_submit).performClick()
        // A submit without a reason only toasts. The reason is set afterwards, so the server sees
        // one request.
        assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast())
        refund.findViewById<EditText>(R.id.et_reason).setText("少发了一盒")
        refund.findViewById<TextView>(R.id.tv_submit).performClick()
        await { refund.isFinishing.takeIf { it } }
        assertEquals(1, order(1003)["returnStatus"].asInt)
        val request = synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("returnApplies").last().asJsonObject }
        assertEquals("少发了一盒", request["reason"].asString)
        assertEquals(39.8, request["returnAmount"].asDouble, 0.001)
        val url = request["proofPics"].asString
        // proofPics is a server upload URL, and fetching it proves the file was stored.
        assertTrue(url, url.startsWith(MallServer.start() + "file/upload/"))
        assertTrue(URL(url).readBytes().isNotEmpty())

        val activity = orders(4)
        val refunds = activity.select(4)
        assertEquals(listOf(1004L, 1003L), refunds.ids(2))
        val cancel = refunds.row(1003).findViewById<TextView>(R.id.btn_cancel)
        assertEquals("取消退款", cancel.text.toString())
        cancel.performClick()
        confirm(activity, "确定取消退款？")
        await { refunds.mAdapter.data.takeIf { it.size == 1 } }
        assertEquals(0, order(1003)["returnStatus"].asInt)
    }

    @Test
    fun anApprovedReturnTakesTheExpressNumberOfTheGoodsSentBack() {
        // returnStatus 3 makes the detail offer "回寄商品". Submitting an express number moves it to
        // 4.
        synchronized(MallServer::class.java) { order(1004).addProperty("returnStatus", 3) }
        val intent = Intent(App.context, OrderDetailActivity::class.java).putExtra("key_order_id", 1004L)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        val send = await { detail.findViewById<TextView>(R.id.tv_grey).takeIf { it.text.toString() == "回寄商品" } }
        send.performClick()
        val back = started(RefundReturnGoodsActivity::class.java)
        back.findViewById<EditText>(R.id.et_express_no).setText("YT9988776655")
        back.findViewById<TextView>(R.id.tv_submit).performClick()
        await { back.isFinishing.takeIf { it } }
        assertEquals(4, order(1004)["returnStatus"].asInt)
        assertEquals("YT9988776655", order(1004)["returnExpressNo"].asString)
    }

    @Test
    fun thePickupCodeScreenShowsAQrForTheTakeNumber() {
        val activity = orders(2)
        val waiting = activity.select(2)
        val scan = waiting.row(1001).findViewById<TextView>(R.id.btn_cancel)
        assertEquals("扫码取货", scan.text.toString())
        scan.performClick()
        val code = started(ScanPickUpActivity::class.java)
        assertEquals("take-1001", code.takeNo)
        await { code.findViewById<ImageView>(R.id.iv_qrcode).drawable }
    }

    @Test
    fun anAvatarThatFailsToLoadStillGivesThePickupQr() {
        // The avatar points at an image the server lacks. The user is loaded through the service
        // so the screen sees that icon, and the QR must still be drawn.
        synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("users")[0].asJsonObject.addProperty("icon", MallServer.start() + "img-missing.png") }
        App.appConfig.user = RetrofitManager.service.currentUser().blockingFirst().data
        val intent = Intent(App.context, ScanPickUpActivity::class.java).putExtra("key_take_no", "take-1001")
        val code = Robolectric.buildActivity(ScanPickUpActivity::class.java, intent).setup().get()
        await { code.findViewById<ImageView>(R.id.iv_qrcode).drawable }
    }

    @Test
    fun theLogisticsRowTappedBeforeTheDetailHasComeDoesNothing() {
        val intent = Intent(App.context, OrderDetailActivity::class.java).putExtra("key_order_id", 1003L)
        val detail = synchronized(MallServer::class.java) { // the server answers after the tap
            Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get().also { it.findViewById<View>(R.id.rl_logistic).performClick() }
        }
        await { detail.findViewById<TextView>(R.id.tv_order_num).text.toString().takeIf { it == "202005200003" } }
        // The detail was not loaded when the row was tapped, so no screen may have started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun theNoticeOfACabinetOrderCancelledInTheListDoesNotCancelItAgain() {
        synchronized(MallServer::class.java) { // the user's one order, unpaid, from a cabinet: its row is bound again on the reload
            // With the other five deleted, 1002 is the only row in "全部".
            for (id in listOf(1001L, 1003L, 1004L, 1005L, 1006L)) order(id).addProperty("deleteStatus", 1)
            order(1002).addProperty("cabinetId", 1)
        }
        val activity = orders(0)
        val all = activity.select(0)
        assertEquals(listOf(1002L), all.ids(1))
        all.row(1002).findViewById<TextView>(R.id.btn_cancel).performClick()
        confirm(activity, "确认取消订单？")
        val notice = await { all.row(1002).findViewById<TextView>(R.id.btn_cancel).takeIf { it.text.toString() == "订单取货超时，已捐赠给慈善机构" } }
        assertEquals(4, order(1002)["status"].asInt)
        notice.performClick()
        // Runs any posted work, so a dialog the notice tap queued would be added before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().none { it.isAdded })
    }
}
