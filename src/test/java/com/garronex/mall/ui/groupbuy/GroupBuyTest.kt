package com.garronex.mall.ui.groupbuy

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.leaveBeforeTheAnswer
import com.garronex.mall.data.User
import com.garronex.mall.server.MallServer
import com.google.gson.Gson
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

@RunWith(RobolectricTestRunner::class)
class GroupBuyTest {

    @Before
    fun setUp() {
        atTheSeed()
    }

    @After
    fun tearDown() {
        // Reset so that a fix set in one test does not reach the next.
        LocationClient.setDeviceLocation(null)
    }

    /**
     * The index is a position in the users array, not an id.
     */
    private fun user(index: Int) = synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("users")[index].asJsonObject }

    private fun signIn(index: Int) {
        App.appConfig.token = user(index)["token"].asString
        // Token and user come from the same seed record, so they agree.
        App.appConfig.user = Gson().fromJson(user(index), User::class.java)
    }

    private fun started(): Intent = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    private fun RecyclerView.row(position: Int): View = await {
        // An unattached recycler may never lay out. Measuring and laying it out by hand creates
        // holders for the positions that fit.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)?.itemView
    }

    @Test
    fun theGroupPageShowsTheGroupProductsAndTheUsersLeader() {
        signIn(3) // bound to leader 3
        val page = Robolectric.buildActivity(GroupProductActivity::class.java).setup()
        val activity = page.get()
        val all = await { activity.currentFragment?.takeIf { runCatching { it.mAdapter.data.isNotEmpty() }.getOrDefault(false) } }
        assertEquals(listOf(5L), all.mAdapter.data.map { it.id })
        assertEquals("科技园团长小林", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        // With a leader shown, the no-leader prompt stays hidden.
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.tv_noleader).visibility)

        page.recreate() // a rotation: the tab the system makes again lists the same products
        val again = page.get().supportFragmentManager.fragments.filterIsInstance<GroupProductListFragment>().first()
        assertEquals(listOf(5L), await { runCatching { again.mAdapter.data.map { it.id } }.getOrNull()?.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun choosingALeaderChangesTheUsersLeader() {
        signIn(0)
        val page = Robolectric.buildActivity(GroupProductActivity::class.java).setup().get()
        page.findViewById<TextView>(R.id.tv_noleader).performClick()
        // The intent started by tapping the prompt opens the leader list.
        val list = Robolectric.buildActivity(LeaderListActivity::class.java, started()).setup().get()
        await { list.mAdapter.data.takeIf { it.size == 2 } }
        assertEquals(listOf("科技园团长小林", "天河团长阿梅"), list.mAdapter.data.map { it.leaderName })

        // Picks the second leader, 天河团长阿梅.
        list.findViewById<RecyclerView>(R.id.recycler_view).row(1).findViewById<TextView>(R.id.tv_select).performClick()

        await { list.isFinishing.takeIf { it } }
        // Both the local user and the server's record now hold the leader.
        assertEquals(5L, App.appConfig.user?.leaderId)
        assertEquals(5L, user(0)["leaderId"].asLong)
        assertEquals("天河团长阿梅", page.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("广州市天河区天河路210号自提点", page.findViewById<TextView>(R.id.tv_address).text.toString())
    }

    @Test
    fun theMapReturnsThePickedPlace() {
        LocationClient.setDeviceLocation(BDLocation().apply { latitude = 22.54; longitude = 113.95 })
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = recycler.adapter as com.garronex.mall.ui.groupbuy.adapter.BaiduAddressAdpater
        // Submitting is checked only after the location data is set.
        await { activity.findViewById<com.baidu.mapapi.map.MapView>(R.id.mapView).map.locationData } // the fix has arrived
        // no place chosen yet: submitting waits for one
        activity.findViewById<TextView>(R.id.tv_submit).performClick()
        // With no place picked the screen stays open.
        assertEquals(false, activity.isFinishing)
        val here = LatLng(22.54, 113.95)
        // the search service is a stand-in that finds nothing: the places are handed to the list
        adapter.setNewData(listOf(
            BaiduPoiInfo(PoiInfo().apply { name = "科技园地铁站"; address = "深南大道"; location = LatLng(22.541, 113.95) }, here, true),
            BaiduPoiInfo(PoiInfo().apply { name = "深圳湾公园"; address = "滨海大道"; location = LatLng(22.52, 113.95) }, here, false)))

        val row = recycler.row(1)
        // From 22.54 to 22.52 is 0.02° of latitude, about 2.2 km, shown as "2公里".
        assertEquals("2公里 | 滨海大道", row.findViewById<TextView>(R.id.tv_desc).text.toString())
        row.performClick()
        activity.findViewById<TextView>(R.id.tv_submit).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picked = shadowOf(activity).resultIntent.getParcelableExtra<BaiduPoiInfo>("key_poi")!!
        assertEquals("深圳湾公园", picked.poiInfo.name)
        // The tapped row becomes the selected one, although the first row started selected.
        assertEquals(true, picked.isSelect)
    }

    @Test
    fun aPageLeftBeforeItsShareCodeArrivesShowsNothingAfterwards() {
        signIn(3)
        val page = Robolectric.buildActivity(GroupProductActivity::class.java).setup()
        await { page.get().currentFragment?.takeIf { runCatching { it.mAdapter.data.isNotEmpty() }.getOrDefault(false) } }
        page.leaveBeforeTheAnswer { page.get().findViewById<TextView>(R.id.tv_share).performClick() }
        // Nothing is toasted after the page has gone.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }
}
