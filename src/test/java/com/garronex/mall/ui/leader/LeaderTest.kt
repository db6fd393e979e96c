package com.garronex.mall.ui.leader

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.leaveBeforeTheAnswer
import com.garronex.mall.data.User
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.base.BaseRecyclerFragment
import com.garronex.mall.ui.leader.dialog.CashOutDialog
import com.garronex.mall.ui.leader.dialog.LeaderFollowerDialog
import com.google.gson.Gson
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
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Each test starts from the seed and signed in as user 2. Tests change the server's data (orders,
 * withdrawals, idCard), so the amounts asserted below only hold on a fresh seed.
 */
@RunWith(RobolectricTestRunner::class)
class LeaderTest {

    @Before
    fun setUp() {
        atTheSeed()
        signIn(2) // the seed's leader
    }

    /**
     * Reads the server's live record under the same lock the tests use for writes. Gson hands back
     * the stored object itself, so addProperty on it changes what the server later returns.
     */
    private fun user(index: Int) = synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("users")[index].asJsonObject }

    /**
     * Token and user both come from the same seed record, read again at each call, so the app sees
     * exactly that user signed in.
     */
    private fun signIn(index: Int) {
        App.appConfig.token = user(index)["token"].asString
        App.appConfig.user = Gson().fromJson(user(index), User::class.java)
    }

    /**
     * Robolectric's queue of started activities is consumed one intent per call, so every click
     * that opens a screen needs its own started().
     */
    private fun started(): Intent = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    /**
     * takeIf yields null until the latest toast is exactly this text, so the wait lasts until it
     * appears.
     */
    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * The cast is unchecked because T is erased: a wrong T only fails when a row is used.
     * runCatching turns a throw while the fragment is not ready into null, which the wait treats
     * as "not yet".
     */
    private fun <T> rows(fragment: Any, size: Int): List<T> =
        await { runCatching { @Suppress("UNCHECKED_CAST") (fragment as BaseRecyclerFragment<T>).mAdapter.data.takeIf { it.size == size } }.getOrNull() }

    @Test
    fun theLeaderHomeShowsTodayAndTheTeam() {
        val home = Robolectric.buildActivity(MyGroupActivity::class.java).setup().get()
        // The figures arrive asynchronously. The other fields are read right after this one, on
        // the assumption that they arrive with the profit.
        await { text(home, R.id.tv_profit).takeIf { it == "6.50" } }
        assertEquals(listOf("1", "29.90", "1.50"), listOf(R.id.tv_kpi_order, R.id.tv_kpi_amount, R.id.tv_kpi_profit).map { text(home, it) })
        assertEquals(listOf("1", "19.90", "1.00"), listOf(R.id.tv_follower_num, R.id.tv_follower_amount, R.id.tv_follower_profit).map { text(home, it) })

        home.findViewById<TextView>(R.id.tv_follower_more).performClick()
        // Building from the started intent passes on whatever extras the click put in it.
        val team = Robolectric.buildActivity(MyFollowerListActivity::class.java, started()).setup().get()
        await { team.mAdapter.data.takeIf { it.size == 1 } }
        assertEquals("19.90", text(team, R.id.tv_follower_amount))
        val follower = team.mAdapter.data[0]
        // The follower's own profit is 4.00, and the share it earns this leader is 1.00.
        assertEquals(listOf("天河团长阿梅", "4.00", "1.00"), listOf(follower.member?.username, follower.profitAmount, follower.parentProfitAmount))
    }

    @Test
    fun theFollowerLinkWaitsForTheHomeFigures() {
        App.appConfig.token = "expired" // the home request fails
        val home = Robolectric.buildActivity(MyGroupActivity::class.java).setup().get()
        started() // the sign-in the refusal opens
        home.findViewById<TextView>(R.id.tv_follower_more).performClick()
        // Runs any work the click posted. Nothing started then means the link stays inert while
        // the home figures are missing.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun theRecruitingPosterOutlivesATurnAndALeftPageShowsNoPoster() {
        signIn(3) // a follower of leader 3
        val page = Robolectric.buildActivity(MyGroupActivity::class.java).setup()
        page.get().findViewById<View>(R.id.iv_find).performClick()
        await { (page.get().supportFragmentManager.findFragmentByTag("dialog_share") as? LeaderFollowerDialog)?.view }
        // the screen turns: the poster the system recreates shows the same leader and code
        page.recreate()
        val poster = await { (page.get().supportFragmentManager.findFragmentByTag("dialog_share") as? LeaderFollowerDialog)?.view }
        assertEquals("科技园团长小林", poster.findViewById<TextView>(R.id.tv_name).text.toString())
        // After recreation the mini code is rebuilt as a bitmap, not left as a placeholder.
        assertTrue(poster.findViewById<ImageView>(R.id.iv_mini).drawable is BitmapDrawable)

        page.leaveBeforeTheAnswer { page.get().findViewById<View>(R.id.iv_find).performClick() }
        // Leaving before the answer must not surface an error toast either.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theLeaderOrdersAreSplitByReceipt() {
        val home = Robolectric.buildActivity(MyGroupActivity::class.java).setup().get()
        home.findViewById<TextView>(R.id.tv_kpi_more).performClick()
        val orders = Robolectric.buildActivity(MyLeaderOrderActivity::class.java, started()).setup().get()
        // Tab 0 holds orders not yet received (1 row); tab 1 holds received ones (2 rows).
        val ordered = rows<com.garronex.mall.ui.leader.model.LeaderOrderModel>(orders.fragments[0], 1)
        assertEquals(listOf("202006020902", "邻居小王", "13600136000"), listOf(ordered[0].orderSn, ordered[0].username, ordered[0].phone))
        assertEquals(1.5, ordered[0].profit, 0.001)
        val received = rows<com.garronex.mall.ui.leader.model.LeaderOrderModel>(orders.fragments[1], 2)
        // Received orders come newest first.
        assertEquals(listOf("202005300903", "202005280901"), received.map { it.orderSn })
    }

    @Test
    fun fansListTheirFansAndOnlyALeaderInvitesMore() {
        val fans = Robolectric.buildActivity(MyFansListActivity::class.java).setup().get()
        await { fans.mAdapter.data.takeIf { it.size == 1 } }
        assertEquals("邻居小王", fans.mAdapter.data[0].username)

        // User 0 has no leader status, so the invite in the header is refused.
        signIn(0)
        val notLeader = Robolectric.buildActivity(MyFansListActivity::class.java).setup().get()
        val recycler = notLeader.findViewById<RecyclerView>(R.id.recycler_view)
        // Measured and laid out at a fixed 1080x1920 on every try, so that position 0 (the header)
        // gets a view holder to click.
        val header = await {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            recycler.layout(0, 0, 1080, 1920)
            recycler.findViewHolderForAdapterPosition(0)?.itemView as ViewGroup?
        }
        header.getChildAt(0).performClick()
        assertEquals("您还没有申请群主认证，暂不可以绑定粉丝，请在”我的“界面点击”群主认证“进行申请", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSummaryShowsTheEarningsTheServerComputes() {
        // Same format as the seed's createTime, so the added order falls on today.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        synchronized(MallServer::class.java) { // user 1 buys through the leader's share today
            MallServer.data().getAsJsonArray("orders").add(Gson().fromJson("""{"id": 905, "memberId": 1, "orderSn": "202006020905",
                "status": 1, "leaderId": 3, "leaderProfit": 2.5, "createTime": "$now", "items": [{"id": 905, "productId": 4,
                "productSkuId": 401, "productQuantity": 1, "productPrice": 8.5, "pickNum": 0}]}""", JsonObject::class.java))
        }
        val summary = Robolectric.buildActivity(MySummaryActivity::class.java).setup().get()
        await { text(summary, R.id.tv_profit).takeIf { it == "9.00" } }
        val share = rows<com.garronex.mall.ui.leader.model.MySummaryModel>(summary.fragments[0], 2)
        assertEquals(listOf("小嗨", "天河团长阿梅"), share.map { it.member.username })
        val fans = rows<com.garronex.mall.ui.leader.model.MySummaryModel>(summary.fragments[1], 2)
        assertEquals(listOf("202006020902", "202005280901"), fans.map { it.order.orderSn })
        assertEquals(listOf(1.5, 3.0), fans.map { it.profitAmount })
    }

    @Test
    fun aWithdrawalNeedsABoundIdCardAndThenLowersWhatCanBeWithdrawn() {
        val account = Robolectric.buildActivity(GroupCountActivity::class.java).setup().get()
        // The label carries a prefix; 5.0 is what can be withdrawn on the seed.
        await { text(account, R.id.tv_cashout).takeIf { it.endsWith("¥5.0") } }
        assertEquals("未绑定", text(account, R.id.tv_idcard))
        val apply = account.findViewById<TextView>(R.id.tv_apply_cash)
        apply.performClick()
        // The agreement is checked before the id card, so this toast comes first.
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast())
        account.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        apply.performClick()
        toast("请绑定身份证号码")
        // A refused request records no withdrawal.
        assertEquals(0, synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("leaderWithdrawals").size() })

        synchronized(MallServer::class.java) { user(2).addProperty("idCard", "44030519900101123X") } // bound elsewhere
        apply.performClick()
        val dialog = await { account.supportFragmentManager.findFragmentByTag("dialog_cash") as CashOutDialog? }
        // The dialog offers the whole available amount.
        assertEquals("¥5.0", dialog.requireView().findViewById<TextView>(R.id.tv_real_cash).text.toString())
        dialog.requireView().findViewById<TextView>(R.id.tv_button).performClick()

        assertEquals(CashOutSuccessActivity::class.java.name, started().component!!.className)
        // After a successful withdrawal the account page closes itself.
        await { account.isFinishing.takeIf { it } }
        val withdrawal = synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("leaderWithdrawals")[0].asJsonObject }
        assertEquals(5.0, withdrawal["profitAmount"].asDouble, 0.001)
        val again = Robolectric.buildActivity(GroupCountActivity::class.java).setup().get()
        // 5.0 available minus the 5.0 just withdrawn leaves 0.0. The bound number shows only its
        // first three digits.
        await { text(again, R.id.tv_cashout).takeIf { it.endsWith("¥0.0") } }
        assertEquals("440***", text(again, R.id.tv_idcard))
    }

    @Test
    fun bindingTheIdCardTakesAValidNumber() {
        val account = Robolectric.buildActivity(GroupCountActivity::class.java).setup().get()
        account.findViewById<TextView>(R.id.tv_idcard).performClick()
        val bind = Robolectric.buildActivity(BindIDCardActivity::class.java, started()).setup().get()
        val number = bind.findViewById<EditText>(R.id.et_idcard)
        number.setText("4403051990")
        bind.findViewById<TextView>(R.id.tv_button).performClick()
        toast("身份证号格式不正确")
        // A 10-digit number is refused and nothing is stored, so the seed's empty value stays.
        assertEquals("", user(2)["idCard"].asString)

        // A lowercase final x is accepted and stored uppercase.
        number.setText("44030519900101123x")
        bind.findViewById<TextView>(R.id.tv_button).performClick()
        await { bind.isFinishing.takeIf { it } }
        assertEquals("44030519900101123X", user(2)["idCard"].asString)
        await { text(account, R.id.tv_idcard).takeIf { it == "440***" } } // the account page hears event_bind_idcard
    }

    @Test
    fun theProfitTabsFilterByStatus() {
        synchronized(MallServer::class.java) { // an earlier withdrawal of 2.0
            MallServer.data().getAsJsonArray("leaderWithdrawals").add(Gson().fromJson(
                """{"id": 1, "memberId": 3, "createTime": "2020-06-01 10:00:00", "profitAmount": 2.0, "remark": "提现", "status": 2}""", JsonObject::class.java))
        }
        val account = Robolectric.buildActivity(GroupCountActivity::class.java).setup().get()
        // 5.0 available minus the earlier 2.0 withdrawal leaves 3.0.
        await { text(account, R.id.tv_cashout).takeIf { it.endsWith("¥3.0") } }
        account.findViewById<TextView>(R.id.tv_deal_detail).performClick()
        val detail = Robolectric.buildActivity(GroupDealDetailActivity::class.java, started()).setup().get()
        assertEquals("收益余额\n¥4.5", text(detail, R.id.tv_profit_balance))
        val pager = detail.findViewById<ViewPager>(R.id.view_pager)
        // Each tab is shown before its rows are read. Expected row counts are 4, 2, 1 and 1: all
        // statuses, then statuses 1, 2 and 0 on their own.
        val sizes = (0..3).map { tab ->
            pager.currentItem = tab
            rows<com.garronex.mall.ui.leader.model.GroupProfitDetailModel>(detail.fragments[tab], listOf(4, 2, 1, 1)[tab]).map { it.status }.toSet()
        }
        assertEquals(listOf(setOf(0, 1, 2), setOf(1), setOf(2), setOf(0)), sizes)
    }
}
