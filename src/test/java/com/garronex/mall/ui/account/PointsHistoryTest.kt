package com.garronex.mall.ui.account

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.await
import com.garronex.mall.server.MallServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The points history (/app/integration_history): each row's amount with its one sign. */
@RunWith(RobolectricTestRunner::class)
class PointsHistoryTest {

    @Before
    fun setUp() {
        MallServer.start()
        MallServer.reset()
        App.appConfig.token = MallServer.login()
    }

    @Test
    fun aSpendingRowShowsOneMinusAndAGainOnePlus() {
        val activity = Robolectric.buildActivity(IntegrationHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Maps each visible row's description to its score. Rows sharing a description collapse
        // into one entry, which is enough to check the sign.
        val rows = {
            (0 until list.childCount).associate {
                val row = list.getChildAt(it)
                row.findViewById<TextView>(R.id.tv_des).text.toString() to row.findViewById<TextView>(R.id.tv_score).text.toString()
            }
        }
        // Waits until both kinds of row are on screen.
        val shown = await { rows().takeIf { it.containsKey("购物抵扣") && it.containsKey("每日签到") } }
        assertEquals("-20", shown["购物抵扣"]) // the seed's spending records are -20 points
        // A gain gets a single "+". A spending row must show "-20", never "+-20" or "--20".
        assertEquals("+5", shown["每日签到"])
    }
}
