package com.garronex.mall.ui.shop

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.await
import com.garronex.mall.server.MallServer
import com.garronex.mall.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopSearchTest {

    @Before
    fun setUp() {
        MallServer.start()
        MallServer.reset()
        App.appConfig.token = MallServer.login()
    }

    @Test
    fun aSearchShowsOnlyTheMallProductsThatMatch() {
        val search = Robolectric.buildActivity(ShopSearchActivity::class.java).setup().get()
        val hot = search.findViewById<RecyclerView>(R.id.rv_hot_tag)
        // The order of the hot words is checked.
        assertEquals(listOf("矿泉水", "牛肉", "香蕉", "可乐"), await { hot.texts(R.id.tv_hot_tag).takeIf { it.size == 4 } })
        val word = search.findViewById<EditText>(R.id.et_search)

        // an empty word searches nothing
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(search.supportFragmentManager.findFragmentByTag("search_product_fragment"))
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.nsv_tag).visibility)

        // the cabinet's 红烧牛肉面 is not a mall product
        word.setText("牛肉")
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = await { search.supportFragmentManager.findFragmentByTag("search_product_fragment")?.view }
            .findViewById<RecyclerView>(R.id.recycler_view)
        // The results list shows the product name with the 牛币抵扣 prefix.
        assertEquals(listOf("牛币抵扣麻辣牛肉干 200g"), await { results.texts(R.id.tv_product).takeIf { it.isNotEmpty() } })

        // emptied, the field brings the words back; a hot word searches it and goes first in the history
        word.setText("")
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.nsv_tag).visibility)
        // Child 2 is 香蕉 in the order checked above.
        hot.getChildAt(2).performClick()
        // The list still shows the earlier result until the new answer arrives, so this waits for
        // 香蕉 to appear.
        assertEquals(listOf("牛币抵扣海南香蕉 1kg"), await { results.texts(R.id.tv_product).takeIf { it.isNotEmpty() && it[0].contains("香蕉") } })
        // in its flash sale: the regular price crossed out, and no member price left from the row's 牛肉干
        val banana = results.getChildAt(0)
        assertEquals(View.VISIBLE, banana.findViewById<View>(R.id.tv_price_label).visibility)
        assertEquals("¥12.8", banana.findViewById<TextView>(R.id.tv_price_label).text.toString())
        assertNotEquals(View.VISIBLE, banana.findViewById<View>(R.id.tv_vip_price).visibility)
        word.setText("")
        val history = search.findViewById<RecyclerView>(R.id.rv_history_tag)
        assertEquals(View.VISIBLE, history.visibility)
        // The newest search goes first.
        assertEquals(listOf("香蕉", "牛肉"), await { history.texts(R.id.tv_hot_tag).takeIf { it.size == 2 } })
    }

    @Test
    fun theResultsComeBackWhenTheScreenIsRecreated() {
        // The controller is kept so the screen can be recreated.
        val c = Robolectric.buildActivity(ShopSearchActivity::class.java).setup()
        val word = c.get().findViewById<EditText>(R.id.et_search)
        word.setText("牛肉")
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The fragment is looked up again by tag on each call, since recreation replaces it.
        fun results() = await { c.get().supportFragmentManager.findFragmentByTag("search_product_fragment")?.view }
            .findViewById<RecyclerView>(R.id.recycler_view).let { list -> await { list.texts(R.id.tv_product).takeIf { it.isNotEmpty() } } }
        assertEquals(listOf("牛币抵扣麻辣牛肉干 200g"), results())

        c.recreate()
        assertEquals(listOf("牛币抵扣麻辣牛肉干 200g"), results())
    }
}
