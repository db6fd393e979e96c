package com.garronex.mall.ui.coupon

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CouponTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        atTheSeed()
        App.appConfig.token = MallServer.login()
    }

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type, Intent(app, type)).setup().get()

    /**
     * Coupon ids are 1-based positions in the seed array, so id 2 is at index 1.
     */
    private fun coupon(id: Int) = MallServer.data().getAsJsonArray("coupons")[id - 1].asJsonObject

    /** The names of the coupons a tab of my coupons shows, once its list has loaded. */
    private fun CouponActivity.names(tab: Int) = (fragments[tab] as BaseCouponFragment).let { f ->
        if (f.view == null) null else runCatching { f.mAdapter.data.map { it.coupon.name } }.getOrNull()
    }

    /** The status buttons of the coupon centre's rows, by coupon id. */
    private fun CouponAvailableActivity.claim(id: Long): View {
        val rows = findViewById<RecyclerView>(R.id.recycler_view)
        // A missing id gives -1 + 1 = 0, which is the header row.
        val position = mAdapter.data.indexOfFirst { it.id == id } + 1 // after the header row
        // A view holder exists only for a laid-out position.
        return await { rows.findViewHolderForAdapterPosition(position)?.itemView }.findViewById(R.id.tv_coupon_status)
    }

    @Test
    fun aClaimedCouponIsAmongMyUnusedOnesAndUseOpensTheMainScreen() {
        val centre = open(CouponAvailableActivity::class.java)
        await { centre.mAdapter.data.takeIf { it.size == 2 } }
        // In the seed, coupon 1 is already claimed and coupon 2 is not.
        assertEquals(listOf(true, false), centre.mAdapter.data.map { it.hasGet })

        centre.claim(2).performClick()
        await { centre.mAdapter.data[1].hasGet.takeIf { it } }
        await { (centre.claim(2) as TextView).text.toString().takeIf { it == "已领取" } }
        // The server counted the claim.
        assertEquals(81, synchronized(MallServer::class.java) { coupon(2)["receiveCount"].asInt })

        val mine = open(CouponActivity::class.java)
        // Tab 0 holds the unused coupons. Once claimed, 水果专享券 comes first.
        await { mine.names(0)?.takeIf { it == listOf("水果专享券", "新人券") } }
        val row = await { (mine.fragments[0].view!!.findViewById<RecyclerView>(R.id.recycler_view)).getChildAt(0) }
        row.findViewById<View>(R.id.tv_coupon_status).performClick()
        // Other starts are skipped until one for the main screen appears.
        await { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == MainActivity::class.java.name } }
    }

    @Test
    fun aClaimedOutCouponIsRefused() {
        val centre = open(CouponAvailableActivity::class.java)
        await { centre.mAdapter.data.takeIf { it.size == 2 } }
        // The count is raised between the load and the tap, so the coupon is claimed out on the
        // server's side only.
        synchronized(MallServer::class.java) { coupon(2).addProperty("receiveCount", 500) } // the last one went meanwhile

        centre.claim(2).performClick()
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "领取失败" } }
        assertEquals(false, centre.mAdapter.data[1].hasGet)
        // No new history entry: the one from the seed is all there is.
        assertEquals(1, synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("couponHistories").size() })
    }

    @Test
    fun anExpiredCouponShowsUnderExpired() {
        // A past end time moves coupon 1 to the expired tab (1), which leaves the unused tab (0)
        // empty.
        synchronized(MallServer::class.java) { coupon(1).addProperty("endTime", "2020-01-01 00:00:00") }
        val mine = open(CouponActivity::class.java)
        await { mine.names(1)?.takeIf { it == listOf("新人券") } }
        await { mine.fragments[0].view?.findViewById<View>(R.id.tv_empty)?.takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun theCouponChoiceOutlivesATurn() {
        val coupons = arrayListOf(CouponModel(Coupon(5.0, 1, 30.0, "水果专享券", "", 0, 1, 1), "C1", 1, "2020-06-01 10:00:00", "2099-12-31 23:59:59", 1, 1, 1, 0))
        val choose = Robolectric.buildActivity(UseCouponActivity::class.java, Intent(app, UseCouponActivity::class.java).putExtra("key_select_coupon", coupons)).setup()
        // the screen turns: the list the system recreates offers the same coupons
        choose.recreate()
        val list = choose.get().supportFragmentManager.fragments.filterIsInstance<UseConponFragment>().single()
        // The non-empty check waits until the recreated list's adapter has been filled.
        assertEquals(listOf("水果专享券"), await { runCatching { list.mAdapter.data.map { it.coupon.name } }.getOrNull()?.takeIf { it.isNotEmpty() } })
    }
}
