package com.garronex.mall.ui.ticket

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.await
import com.garronex.mall.server.MallServer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TicketTest {

    @Before
    fun setUp() {
        MallServer.start()
        MallServer.reset()
        App.appConfig.token = MallServer.login()
    }

    /**
     * Tab 0 holds unused tickets and tab 1 holds used ones.
     */
    private fun TicketListActivity.tab(index: Int) = fragments[index] as BaseTicketListFragment

    /** The ticket ids a tab shows, once its list has loaded. */
    private fun TicketListActivity.ids(index: Int) = tab(index).let { f ->
        if (f.view == null) null else runCatching { f.mAdapter.data.map { it.id } }.getOrNull()
    }

    /** Taps a row's button (tv_use or tv_del) and confirms the dialog it opens. */
    private fun TicketListActivity.confirm(index: Int, row: Int, button: Int) {
        val list = tab(index).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        await { list.findViewHolderForAdapterPosition(row)?.itemView }.findViewById<View>(button).performClick()
        // Both buttons open their confirm dialog under the same tag.
        await { (tab(index).childFragmentManager.findFragmentByTag("dialog_use") as DialogFragment?)?.view }
            .findViewById<View>(R.id.tv_ok).performClick()
    }

    /**
     * Ticket ids start at 1, and a ticket is stored at index id − 1. The copy leaves the server's
     * record alone.
     */
    private fun ticket(id: Int) = synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("tickets")[id - 1].asJsonObject.deepCopy() }

    @Test
    fun aUsedTicketMovesToUsedAndADeletedOneIsGone() {
        val app = RuntimeEnvironment.getApplication()
        val wallet = Robolectric.buildActivity(TicketListActivity::class.java, Intent(app, TicketListActivity::class.java)).setup().get()
        await { wallet.ids(0)?.takeIf { it == listOf(2L, 1L) } }
        await { wallet.ids(1)?.takeIf { it == listOf(3L) } }

        // Row 0 of the unused tab is ticket 2.
        wallet.confirm(0, 0, R.id.tv_use)
        await { wallet.ids(0)?.takeIf { it == listOf(1L) } }
        assertEquals(1, ticket(2)["status"].asInt)
        // The used tab does not reload by itself after a ticket is used.
        wallet.tab(1).requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout).autoRefresh()
        await { wallet.ids(1)?.takeIf { it == listOf(2L, 3L) } }

        // After the refresh, row 1 of the used tab is ticket 3.
        wallet.confirm(1, 1, R.id.tv_del)
        await { wallet.ids(1)?.takeIf { it == listOf(2L) } }
        assertEquals(1, ticket(3)["deleteStatus"].asInt)
    }
}
