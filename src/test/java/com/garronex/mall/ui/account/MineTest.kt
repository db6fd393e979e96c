package com.garronex.mall.ui.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.leaveScreens
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.account.model.mine.MenuModel
import com.garronex.mall.ui.border.BOrderActivity
import com.garronex.mall.ui.leader.MyFansListActivity
import com.garronex.mall.ui.main.MainActivity
import com.garronex.mall.ui.order.OrderListActivity
import com.garronex.mall.view.mine.MineMenuView
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Mine tab (MainActivity tab 4), its menus and the settings' logout. */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * Read through a getter, because the runner builds a new application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        atTheSeed()
        App.appConfig.token = null
        App.appConfig.user = null
    }

    @After
    fun tearDown() {
        leaveScreens()
    }

    /**
     * Gson hands back the server's own objects, not copies, so addProperty on one changes what the
     * server answers.
     */
    private fun users() = synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("users").map { it.asJsonObject } }

    private fun orders(filter: (JsonObject) -> Boolean) =
        synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("orders").map { it.asJsonObject }.count(filter) }

    /** MainActivity switched to its Mine tab, the rows of the Mine list. */
    private fun mine(): RecyclerView {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_account).performClick()
        // Runs the main looper's pending work so the tab switch and its views are in place before
        // the list is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return main.findViewById(R.id.rv_mine)
    }

    /** The first view of that id in the Mine list that matches, scrolling down to it from the top as a user would. */
    private fun <T : View> RecyclerView.find(id: Int, match: (T) -> Boolean = { true }): T? {
        // Scrolling to the top first makes each search start from row 0, whatever an earlier
        // search left.
        scrollBy(0, -100_000)
        while (true) {
            (0 until childCount).mapNotNull { getChildAt(it).findViewById<T>(id) }.firstOrNull(match)?.let { return it }
            // At the bottom with no match, the view is not in the list. Steps of half a height
            // overlap, so no row is skipped between looks.
            if (!canScrollVertically(1)) return null
            scrollBy(0, height / 2)
        }
    }

    private fun RecyclerView.text(id: Int) = find<TextView>(id)?.text?.toString()

    private fun RecyclerView.menu(title: String) = find<MineMenuView>(R.id.mine_menu_view) { it.tv_title.text == title }

    private fun MineMenuView.names() = (0 until gv_menu.adapter.count).map { (gv_menu.adapter.getItem(it) as MenuModel).menuName }

    /**
     * Only a visible count is read; a hidden badge gives null. The cell is found by the item's
     * index in the adapter.
     */
    private fun MineMenuView.badge(name: String) =
        gv_menu.getChildAt(names().indexOf(name))?.findViewById<TextView>(R.id.tv_count)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /** Taps the menu and gives the screen it starts. */
    private fun MineMenuView.open(name: String): Intent {
        // Drains screens started earlier so the intent returned is the one this tap started.
        while (shadowOf(app).nextStartedActivity != null) continue
        val i = names().indexOf(name)
        gv_menu.performItemClick(gv_menu.getChildAt(i), i, i.toLong())
        return await { shadowOf(app).nextStartedActivity }
    }

    private fun View.open(): Intent {
        while (shadowOf(app).nextStartedActivity != null) continue
        performClick()
        return await { shadowOf(app).nextStartedActivity }
    }

    @Test
    fun signedInMineShowsTheUserAndTheServersOrderCountsAndAnOrderMenuOpensItsTab() {
        App.appConfig.token = MallServer.login()
        val user = users()[0]
        val list = mine()
        val name = list.rootView.findViewById<TextView>(R.id.user_name)
        await { name.text.toString().takeIf { it == user["username"].asString } }
        // "¥" and the balance as a Double, so 12.5 shows as "¥12.5" and 0 as "¥0.0".
        assertEquals("¥${user["balance"].asDouble}", await { list.text(R.id.tv_balance) })
        // no leader: no leader card, and the group-owner entry is offered
        assertNull(list.find<View>(R.id.ll_fans))
        assertTrue(await { list.menu("我的服务") }.names().contains("群主认证"))

        // This user's orders that are not deleted. The same filter backs both badge counts.
        val mine = { o: JsonObject -> o["memberId"].asLong == user["id"].asLong && o["deleteStatus"].asInt == 0 }
        val unpaid = orders { mine(it) && it["status"].asInt == 0 }
        val toPick = orders { mine(it) && it["status"].asInt in 1..2 } // delivering and delivered
        // The counts arrive after the page, so this waits until the unpaid badge matches.
        val orderMenu = await { list.menu("我的订单")?.takeIf { it.badge("待付款") == "$unpaid" } }
        assertEquals("$toPick", orderMenu.badge("待取货"))

        val intent = orderMenu.open("待付款")
        assertEquals(OrderListActivity::class.java.name, intent.component!!.className)
        // The unpaid entry opens the order list on tab 1.
        assertEquals(1, intent.getIntExtra("key_order_item", 0))
    }

    @Test
    fun everyMenuOfMineStartsAScreenThatIsThere() {
        App.appConfig.token = MallServer.login()
        val list = mine()
        for (title in listOf("我的订单", "我的服务")) {
            val menu = await { list.menu(title)?.takeIf { it.names().isNotEmpty() } }
            for (name in menu.names()) {
                val intent = menu.open(name)
                // resolveActivity needs a manifest entry for the intent. A menu pointing at an
                // unregistered screen fails with the menu's name.
                assertNotNull(name, app.packageManager.resolveActivity(intent, 0))
            }
        }
        assertTrue(await { list.menu("我的服务") }.names().contains("卡票包"))
    }

    @Test
    fun aMerchantGetsTheBusinessRowAndALeaderTheLeaderCard() {
        val merchant = users()[1] // bizId 1
        // Both changes happen under the server lock before the page loads, so the first request
        // already sees the leader and the fan.
        synchronized(MallServer::class.java) {
            merchant.addProperty("isLeader", 1)
            users()[0].addProperty("leaderId", merchant["id"].asLong) // one fan
        }
        App.appConfig.token = merchant["token"].asString
        val list = mine()

        val biz = merchant["bizId"].asLong
        // An order with bizId missing or JSON null belongs to no merchant. Pending means status 1
        // or returnStatus 1.
        val pending = orders { it["bizId"]?.takeIf { b -> !b.isJsonNull }?.asLong == biz && (it["status"].asInt == 1 || it["returnStatus"].asInt == 1) }
        // Waits for the text that starts with "您有", so text shown before the count arrives is not
        // taken.
        assertEquals("您有${pending}个待处理订单", await { list.text(R.id.tv_msg)?.takeIf { it.startsWith("您有") } })
        assertEquals("1", await { list.text(R.id.tv_fans)?.takeIf { it == "1" } })
        val services = await { list.menu("我的服务") }.names()
        // A merchant who is also a leader sees neither entry.
        assertFalse(services.contains("商家服务"))
        assertFalse(services.contains("群主认证"))

        assertEquals(BOrderActivity::class.java.name, list.find<View>(R.id.rl_pending)!!.open().component!!.className)
        assertEquals(MyFansListActivity::class.java.name, list.find<View>(R.id.ll_fans)!!.open().component!!.className)
    }

    @Test
    fun signedOutAMenuThatNeedsTheUserAsksToSignInAndSigningInShowsTheUser() {
        val list = mine()
        val name = list.rootView.findViewById<TextView>(R.id.user_name)
        assertEquals("未登录", name.text.toString())

        // This entry needs a signed-in user, so the tap leads to the login screen.
        val intent = await { list.menu("我的服务") }.open("邀请有礼")
        assertEquals(LoginDefaultActivity::class.java.name, intent.component!!.className)
        val default = Robolectric.buildActivity(LoginDefaultActivity::class.java, intent).setup().get()
        default.findViewById<View>(R.id.tv_phone_login).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(default).nextStartedActivity).setup().get()
        val user = users()[0]
        login.findViewById<EditText>(R.id.et_phone_num).setText(user["phone"].asString)
        login.findViewById<View>(R.id.tv_get_code).performClick()
        login.findViewById<EditText>(R.id.et_verify_code).setText(await { MallServer.authCode(user["phone"].asString) })
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        login.findViewById<View>(R.id.tv_next).performClick()

        // event_login refreshes the page
        await { name.text.toString().takeIf { it == user["username"].asString } }
        await { list.text(R.id.tv_balance)?.takeIf { it == "¥${user["balance"].asDouble}" } }
    }

    @Test
    fun logoutInSettingsClearsTheUserAndMineShowsSignedOut() {
        App.appConfig.token = MallServer.login()
        val list = mine()
        val name = list.rootView.findViewById<TextView>(R.id.user_name)
        await { name.text.toString().takeIf { it == users()[0]["username"].asString } }

        val intent = await { list.menu("我的服务") }.open("设置")
        val setting = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        assertEquals(users()[0]["phone"].asString, setting.findViewById<TextView>(R.id.mobile).text.toString())
        setting.findViewById<View>(R.id.logout).performClick()

        // The click itself clears the token and user; no wait is needed.
        assertNull(App.appConfig.token)
        assertNull(App.appConfig.user)
        assertTrue(setting.isFinishing)
        await { name.text.toString().takeIf { it == "未登录" } }
        // Signed out, the balance shows zero as "¥0.0".
        await { list.text(R.id.tv_balance)?.takeIf { it == "¥0.0" } }
    }
}
