package com.garronex.mall.ui.account

import android.widget.TextView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.await
import com.garronex.mall.server.MallServer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PointsTest {

    @Before
    fun setUp() {
        MallServer.start()
        MallServer.reset()
        App.appConfig.token = MallServer.login()
        // The cached user is cleared, so the points shown can only come from the server.
        App.appConfig.user = null
    }

    @Test
    fun checkInMarksTheDayAndThePointsGrow() {
        val activity = Robolectric.buildActivity(IntegrationCheckinActivity::class.java).setup().get()
        await { activity.mProductAdapter.data.map { it.id }.takeIf { it.size == 3 } } // the products that take points
        val checkIn = activity.findViewById<TextView>(R.id.checkIn)
        assertEquals("签到", checkIn.text.toString())

        checkIn.performClick()

        // The button text and day count are checked only after the new total has arrived.
        await { activity.findViewById<TextView>(R.id.integration).text.toString().takeIf { it == "325 牛币" } }
        assertEquals("已签到", checkIn.text.toString())
        assertEquals("1天", activity.findViewById<TextView>(R.id.checkin_times).text.toString())
    }

    @Test
    fun thePointsMallShowsTheGridUnderTheStyledBanner() {
        val activity = Robolectric.buildActivity(IntegrationMallActivity::class.java).setup().get()
        await { activity.mProductAdapter.data.takeIf { it.size == 3 } }
        val banner = activity.getHeadView()
        await { banner.layoutParams.height.takeIf { it > 0 } }
        // Integer math: width × 300 / 750, so a 320 px wide screen gives 128.
        assertEquals(activity.resources.displayMetrics.widthPixels * 300 / 750, banner.layoutParams.height)
    }

    @Test
    fun aFailedLoadMoreLetsTheNextOneStart() {
        val screen = Robolectric.buildActivity(IntegrationMallActivity::class.java).setup()
        val activity = screen.get()
        await { activity.mProductAdapter.data.takeIf { it.size == 3 } }
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.smart_integration)
        ShadowToast.reset()
        synchronized(MallServer::class.java) { MallServer.data().remove("products") } // the server fails the next page
        // autoLoadMore returns true only when a load actually starts.
        assertTrue(refresh.autoLoadMore())
        await { ShadowToast.getTextOfLatestToast() }

        // With the products back, a second load must start. A failed page must not leave loading
        // stuck.
        MallServer.reset()
        assertTrue(refresh.autoLoadMore())
        screen.pause() // its request ends with the screen, not in the next test
    }
}
