package com.garronex.mall.ui.recharge

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.await
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.pay.TransferAccountActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BalanceTest {

    @Before
    fun setUp() {
        // reset() restores the seed data, so balances and lists do not carry over between tests.
        MallServer.start()
        MallServer.reset()
        App.appConfig.token = MallServer.login()
    }

    /**
     * This reads the server's live record.
     */
    private fun balance(user: Int) = synchronized(MallServer::class.java) {
        MallServer.data().getAsJsonArray("users")[user].asJsonObject["balance"].asDouble
    }

    @Test
    fun rechargeShowsTheBalanceAndTheCardsWithTheirGifts() {
        val activity = Robolectric.buildActivity(BalanceDepositActivity::class.java).setup().get()
        val cards = await { activity.mBalanceCardAdapter.data.takeIf { it.size == 3 } }
        assertEquals(listOf("充值50.0元", "充值100.0元", "充值200.0元"), cards.map { it.money })
        assertEquals(listOf("", "赠送1个月vip会员", "赠送3个月vip会员"), cards.map { it.member })
        // The balance of the seed's first user is 88.5.
        assertEquals("￥88.5元", activity.findViewById<TextView>(R.id.balance).text.toString())
    }

    @Test
    fun historyPagesByFifteenNewestFirst() {
        val activity = Robolectric.buildActivity(BalanceHistoryActivity::class.java).setup().get()
        await { activity.mAdapter.data.takeIf { it.size == 15 } }
        // Pages hold 15 entries, newest first. With 17 entries the first page starts at id 17, and
        // loading more adds the last 2.
        assertEquals(17L, activity.mAdapter.data.first().id)
        activity.findViewById<SmartRefreshLayout>(R.id.smart_layout).autoLoadMore()
        await { activity.mAdapter.data.takeIf { it.size == 17 } }
    }

    @Test
    fun transferMovesBalanceToTheScannedMember() {
        val intent = Intent(App.context, TransferAccountActivity::class.java).putExtra("key_user_id", "2")
        val activity = Robolectric.buildActivity(TransferAccountActivity::class.java, intent).setup().get()
        await { activity.findViewById<TextView>(R.id.tv_name).text.toString().takeIf { it == "鲜果优选店长" } }
        activity.findViewById<EditText>(R.id.et_amount).setText("10.5")
        activity.findViewById<TextView>(R.id.submit).performClick()
        await { activity.isFinishing.takeIf { it } }
        // 88.5 − 10.5 leaves 78.0 for the sender, and the receiver ends with 10.5.
        assertEquals(78.0, balance(0), 0.001)
        assertEquals(10.5, balance(1), 0.001)
    }
}
