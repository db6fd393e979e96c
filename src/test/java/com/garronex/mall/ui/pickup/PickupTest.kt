package com.garronex.mall.ui.pickup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.leaveScreens
import com.garronex.mall.nextScreen
import com.garronex.mall.open
import com.garronex.mall.started
import com.garronex.mall.texts
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.border.OpenSuccessActivity
import com.garronex.mall.ui.border.ScanOpenBoxActivity
import com.garronex.mall.ui.main.MainActivity
import com.garronex.mall.ui.order.pickup.BasePickUpFragment
import com.garronex.mall.ui.order.pickup.PickUpActivity
import org.junit.After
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

@RunWith(RobolectricTestRunner::class)
class PickupTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        atTheSeed()
        App.appConfig.token = MallServer.login()
    }

    @After
    fun tearDown() {
        leaveScreens()
    }

    /** The take numbers of the pickup orders a screen lists. */
    private fun FragmentActivity.takeNos() = supportFragmentManager.fragments.filterIsInstance<BasePickUpFragment>()
        .firstOrNull { it.view != null }?.let { f -> runCatching { f.mAdapter.data.map { it.takeNo } }.getOrNull() }

    private fun status(id: Long) = synchronized(MallServer::class.java) {
        MallServer.data().getAsJsonArray("orders").map { it.asJsonObject }.first { it["id"].asLong == id }["status"].asInt
    }

    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    @Test
    fun scanningACabinetListsItsParcelsAndOpeningABoxTakesOne() {
        ARouter.getInstance().build("/app/scan_open_box").withInt("key_open_type", 3).navigation() // the home scan button
        val scan = open<ScanOpenBoxActivity>(started())
        scan.onScanQRCodeSuccess("https://m.mall.example/cabinet?device=CAB0001")
        // A code that carries a device closes the scan screen and opens that cabinet's parcel
        // list.
        assertTrue(scan.isFinishing)

        val pickup = open<PickupScanActivity>(started())
        val list = pickup.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("取货码：571936"), await { list.texts(R.id.tv_pickup_code).takeIf { it.isNotEmpty() } })
        // The pickup count falls from 4 to 3 once the box is opened.
        assertEquals(4, RetrofitManager.service.getPickupCount().blockingFirst().data)

        list.getChildAt(1).findViewById<View>(R.id.tv_btn).performClick()
        val success = open<OpenSuccessActivity>(started())
        assertEquals("继续取件", success.findViewById<TextView>(R.id.tv_back).text.toString())
        await { pickup.mAdapter.data.takeIf { it.isEmpty() } }
        assertEquals(3, status(1006))
        assertEquals(3, RetrofitManager.service.getPickupCount().blockingFirst().data)
    }

    @Test
    fun codesThatNameNoCabinetOrNoParcelAreRefused() {
        val scan = open<ScanOpenBoxActivity>(Intent(app, ScanOpenBoxActivity::class.java).putExtra("key_open_type", 3))
        // The cabinet is named by a code parameter, not a device one, so the scan is refused,
        // stays open and starts nothing.
        scan.onScanQRCodeSuccess("https://m.mall.example/cabinet?code=CAB0001")
        toast("未识别到有效信息")
        assertFalse(scan.isFinishing)
        assertNull(nextScreen())

        open<PickupScanActivity>(Intent(app, PickupScanActivity::class.java).putExtra("key_cabinet_device", "CAB0009"))
        toast("未识别的柜机")

        val pickup = open<PickupScanActivity>(Intent(app, PickupScanActivity::class.java).putExtra("key_cabinet_device", "CAB0001"))
        await { pickup.mAdapter.data.takeIf { it.size == 1 } }
        val code = await { pickup.findViewById<EditText>(R.id.et_pickup) }
        // A wrong code, padded with spaces, is refused, and 1006 stays at status 2.
        code.setText(" 000000 ")
        code.onEditorAction(EditorInfo.IME_ACTION_DONE)
        toast("取货码错误或该柜机没有此包裹")
        assertEquals(2, status(1006))

        // the scan that opens a customer's box needs the order it opens
        val noOrder = open<ScanOpenBoxActivity>(Intent(app, ScanOpenBoxActivity::class.java).putExtra("key_open_type", 1))
        // A type 1 scan finishes at once when no order id is given.
        assertTrue(noOrder.isFinishing)
    }

    @Test
    fun theNoticesListTheWaitingParcelsAndScanningOpensOne() {
        synchronized(MallServer::class.java) { // a merchant order handed over at a pickup place
            val order = MallServer.data().getAsJsonArray("orders").map { it.asJsonObject }.first { it["id"].asLong == 1005L }
            order.addProperty("status", 2)
            order.addProperty("pickUpInfo", "科技园南门")
        }
        ARouter.getInstance().build("/app/pickup_notify").navigation() // the home pickup bar
        val notify = open<PickupNotifyActivity>(started())
        val list = notify.findViewById<RecyclerView>(R.id.recycler_view)
        // Four rows, but only three have a name, two a pickup code and one a note, so rows differ
        // in which views they hold.
        await { list.takeIf { it.childCount == 4 } }
        assertEquals(listOf("科技园A座售货柜", "鲜果优选", "鲜果优选"), list.texts(R.id.tv_name))
        assertEquals(listOf("取货码：571936", "取货码：264810"), list.texts(R.id.tv_pickup_code))
        assertEquals(listOf("备注：科技园南门"), list.texts(R.id.tv_note))

        list.getChildAt(1).findViewById<View>(R.id.tv_btn).performClick()
        val intent = started()
        assertEquals(1006L, intent.getLongExtra("key_order_id", 0))
        val scan = open<ScanOpenBoxActivity>(intent)
        scan.onScanQRCodeSuccess("https://m.mall.example/cabinet?device=CAB0001")
        val success = open<OpenSuccessActivity>(started())
        assertEquals(3, status(1006))
        success.findViewById<View>(R.id.tv_back).performClick() // 继续取件: the notices reload
        // After the box opens, the reloaded notices hold 2 entries.
        await { notify.mAdapter.data.takeIf { it.size == 2 } }
    }

    @Test
    fun tabTwoAndThePickUpRouteListThePickupOrders() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_farm).performClick()
        val list = await { main.findViewById<ViewPager>(R.id.vp_pickup)?.findViewById<RecyclerView>(R.id.recycler_view) }
        val codes = listOf("264810", "835210", "571936")
        assertEquals(codes, await { main.takeNos()?.takeIf { it.size == 3 } })
        assertEquals("取货码：264810", await { list.texts(R.id.tv_left_note).firstOrNull() })
        // Drains the starts the tab switch caused, so the next started() reads the tap's intent.
        while (nextScreen() != null) Unit

        list.getChildAt(0).findViewById<View>(R.id.tv_request_note).performClick()
        assertEquals("take-1005", started().getStringExtra("key_take_no"))
        list.getChildAt(0).performClick()
        assertEquals(1005L, started().getLongExtra("key_order_id", 0))

        ARouter.getInstance().build("/app/pick_up").navigation()
        val pickUp = Robolectric.buildActivity(PickUpActivity::class.java, started()).setup()
        assertEquals(codes, await { pickUp.get().takeNos()?.takeIf { it.size == 3 } })
        // After a recreate there must still be one pickup fragment, with the same three take
        // numbers.
        pickUp.recreate() // a rotation: still one list
        assertEquals(1, pickUp.get().supportFragmentManager.fragments.filterIsInstance<BasePickUpFragment>().size)
        assertEquals(codes, await { pickUp.get().takeNos()?.takeIf { it.size == 3 } })
    }
}
