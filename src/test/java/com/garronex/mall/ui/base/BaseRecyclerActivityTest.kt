package com.garronex.mall.ui.base

import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.await
import com.garronex.mall.data.Integration
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.account.IntegrationHistoryActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The paging rules, through the points history (12 records for the seed user, 10 a page). */
@RunWith(RobolectricTestRunner::class)
class BaseRecyclerActivityTest {

    @Before
    fun setUp() {
        MallServer.start()
        MallServer.reset()
        App.appConfig.token = MallServer.login()
    }

    @Test
    fun refreshReplacesLoadMoreAppendsAndAnEmptyPageEndsPaging() {
        val activity = Robolectric.buildActivity(IntegrationHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.smart_layout)
        val items = { activity.mAdapter.data.map(Integration::id) }

        // The first page holds 10 of the 12 records.
        await { items().takeIf { it.size == 10 } }
        assertEquals(12L, items().first()) // newest first

        refresh.autoLoadMore()
        await { items().takeIf { it.size == 12 } }
        // The second page appends ids 2 and 1, giving 12 down to 1 with no repeats.
        assertEquals((12L downTo 1L).toList(), items())

        // mCurrentPageNum is private, so it is read by reflection to see the rollback.
        val page = BaseRecyclerActivity::class.java.getDeclaredField("mCurrentPageNum").apply { isAccessible = true }
        refresh.autoLoadMore() // page 3 is empty: the page number rolls back and paging ends
        // Pages 1 and 2 were loaded; the empty page 3 is undone, back to 2.
        await { (page.get(activity) as Int).takeIf { it == 2 } }
        // Once paging has ended, autoLoadMore starts nothing and returns false.
        assertFalse(refresh.autoLoadMore())
        assertEquals(12, items().size)

        // Refresh goes back to page 1 and replaces the data: 12 items become 10, and ids 2 and 1
        // leave.
        refresh.autoRefresh()
        await { items().takeIf { it.size == 10 } }
        assertEquals(10, list.adapter!!.itemCount)
        assertFalse(items().contains(2L))
    }
}
