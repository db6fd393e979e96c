package com.garronex.mall.ui.main.cabinet

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.leaveScreens
import com.garronex.mall.server.MallServer
import com.garronex.mall.started
import com.garronex.mall.texts
import com.garronex.mall.ui.cart.CartHelper
import com.garronex.mall.ui.main.CabinetSearchProductListFragment
import com.garronex.mall.ui.main.CityListActivity
import com.garronex.mall.ui.main.MainActivity
import com.garronex.mall.ui.main.cabinet.model.CabinetEntity
import com.garronex.mall.ui.main.cabinet.model.CabinetModel
import com.garronex.mall.utils.LxmcUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A fixed screen size and density, so the lists lay out the same rows on each run. rows() only
 * sees laid-out children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class CabinetTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        atTheSeed()
        App.appConfig.token = MallServer.login()
        // Signed in by token only, with no user record in the config.
        App.appConfig.user = null
    }

    @After
    fun tearDown() {
        // Clears the device location so the next test does not inherit it.
        LocationClient.setDeviceLocation(null)
        leaveScreens()
    }

    /**
     * Only children currently laid out; rows scrolled off screen are not included.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    private fun records(name: String) = synchronized(MallServer::class.java) {
        // deepCopy gives a snapshot: later server changes don't show in it, and edits to it don't
        // reach the server.
        MallServer.data().getAsJsonArray(name).map { it.asJsonObject.deepCopy() }
    }

    /** The seed's cabinet, saved as the app saves a chosen one. */
    private fun saveCabinet(id: Int) {
        LxmcUtils.saveCabinet(Gson().fromJson(records("cabinets").first { it["id"].asInt == id }, CabinetModel::class.java))
    }

    private fun cartLine(productId: Long): JsonObject? = records("cartItems").find { it["productId"].asLong == productId }

    /** MainActivity with its city known (from the caller's address), on the cabinet tab. */
    private fun cabinetTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await { LxmcUtils.getLocationCity() }
        main.findViewById<View>(R.id.tab_groupbuy).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private inline fun <reified T : Fragment> MainActivity.shown(): T = await {
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isVisible }
    }

    @Test
    fun choosingACabinetSwapsTheTabToItsProducts() {
        val main = cabinetTab()
        val list = main.shown<CabinetListFragment>().requireView()
        val rows = list.findViewById<RecyclerView>(R.id.rv_store_list)
        assertEquals(listOf("科技园A座售货柜", "海岸城B1售货柜"), await { rows.texts(R.id.tv_store_bld_title).takeIf { it.size == 2 } })
        assertEquals(listOf("您附近的楼下嗨选售货柜"), rows.texts(R.id.tv_store_title))
        assertEquals("深圳市", list.findViewById<TextView>(R.id.tv_city).text.toString())

        rows.rows().first { it.findViewById<TextView>(R.id.tv_store_bld_title)?.text?.toString() == "海岸城B1售货柜" }.performClick()
        // Choosing a row saves that cabinet, here id 2.
        assertEquals(2, LxmcUtils.getCabinet().id)
        val cabinet = main.shown<CabinetFragment2>()
        assertEquals("海岸城B1售货柜", cabinet.requireView().findViewById<TextView>(R.id.tv_cabinet_name).text.toString())
        // the hot list and the products of cabinet 2 only (红烧牛肉面 is not stocked there)
        assertEquals(listOf("矿泉水 550ml", "可口可乐 330ml", "巧克力 43g"), await { cabinet.hotAdapter.data.map { it.name }.takeIf { it.size == 3 } })
        assertEquals(listOf("可口可乐 330ml", "巧克力 43g", "矿泉水 550ml"), await { cabinet.mAdapter.data.map { it.name }.takeIf { it.size == 3 } })
        // drop(1) skips 可口可乐; the remaining rows carry cabinet 2's SKUs.
        assertEquals(listOf(1002L, 1102L), cabinet.mAdapter.data.drop(1).map { it.skuId })
    }

    @Test
    fun aChosenCabinetComesBackWhenTheScreenIsRecreatedAndLeadsBackToTheList() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        await { LxmcUtils.getLocationCity() }
        screen.get().findViewById<View>(R.id.tab_groupbuy).performClick()
        val rows = screen.get().shown<CabinetListFragment>().requireView().findViewById<RecyclerView>(R.id.rv_store_list)
        await { rows.rows().firstOrNull { it.findViewById<TextView>(R.id.tv_store_bld_title)?.text?.toString() == "海岸城B1售货柜" } }!!.performClick()
        screen.get().shown<CabinetFragment2>()

        screen.recreate() // a rotation, back on the first tab
        screen.get().findViewById<View>(R.id.tab_groupbuy).performClick()
        val name = screen.get().shown<CabinetFragment2>().requireView().findViewById<TextView>(R.id.tv_cabinet_name)
        assertEquals("海岸城B1售货柜", name.text.toString())
        name.performClick()
        screen.get().shown<CabinetListFragment>()
    }

    @Test
    fun aCityNotYetKnownIsLookedUpAndItsCabinetsListed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await { LxmcUtils.getLocationCity() }
        // the tab opens before any city is saved: the list looks the city up itself
        LxmcUtils.removeLocationCity()
        main.findViewById<View>(R.id.tab_groupbuy).performClick()
        val list = main.shown<CabinetListFragment>().requireView()
        val rows = list.findViewById<RecyclerView>(R.id.rv_store_list)
        assertEquals(listOf("科技园A座售货柜", "海岸城B1售货柜"), await { rows.texts(R.id.tv_store_bld_title).takeIf { it.size == 2 } })
        assertEquals("深圳市", list.findViewById<TextView>(R.id.tv_city).text.toString())
    }

    @Test
    fun cabinetsAtTheSameDistanceCompareEqual() {
        fun at(id: Int, distance: Double?) = CabinetEntity(Gson().fromJson(records("cabinets").first { it["id"].asInt == id }, CabinetModel::class.java).apply { this.distance = distance })
        assertEquals(0, at(1, 2.0).compareTo(at(2, 2.0)))
        // A missing distance compares equal to 0.0.
        assertEquals(0, at(1, null).compareTo(at(2, 0.0)))
        // The comparison returns exactly -1, not just any negative number.
        assertEquals(-1, at(1, 1.0).compareTo(at(2, 2.0)))
    }

    @Test
    fun plusAddsTheCabinetsSkuToTheCartWithinItsStock() {
        saveCabinet(1)
        // the cart holds one 可口可乐 of cabinet 1, which now has one left
        synchronized(MallServer::class.java) {
            // Stock is set to 1 while the cart already holds one, so another + must be refused.
            MallServer.data().getAsJsonArray("products")[7].asJsonObject.getAsJsonArray("skus")[0].asJsonObject.addProperty("stock", 1)
        }
        val main = cabinetTab()
        val cabinet = main.shown<CabinetFragment2>()
        val hot = cabinet.requireView().findViewById<RecyclerView>(R.id.nv_hot_product)
        await { hot.texts(R.id.tv_product).takeIf { it.size == 4 } }
        // Waits until the cart is loaded, otherwise the stock check could pass on an empty cart.
        await { CartHelper.getProductQuantityInCart(8, 1).takeIf { it == 1L } }
        fun plus(name: String) = hot.rows().first { it.findViewById<TextView>(R.id.tv_product).text.toString() == name }.findViewById<View>(R.id.btn_add_cart).performClick()

        plus("可口可乐 330ml")
        assertEquals("商品库存不足", ShadowToast.getTextOfLatestToast())
        plus("巧克力 43g")
        // 巧克力 is sold out in the seed.
        assertEquals("该商品已售罄", ShadowToast.getTextOfLatestToast())
        plus("红烧牛肉面")
        val line = await { cartLine(9) }
        assertEquals(901L, line["productSkuId"].asLong)
        assertEquals(1L, line["quantity"].asLong)
        assertEquals(1L, cartLine(8)!!["quantity"].asLong)
        // Refused adds leave no cart line behind.
        assertNull(cartLine(10))
        // the cell shows what the cart now holds
        val badge = hot.rows().first { it.findViewById<TextView>(R.id.tv_product).text.toString() == "红烧牛肉面" }.findViewById<TextView>(R.id.tv_product_quantity)
        await { badge.takeIf { it.visibility == View.VISIBLE && it.text.toString() == "1" } }
    }

    @Test
    fun anotherCityListsItsOwnCabinets() {
        val main = cabinetTab()
        val list = main.shown<CabinetListFragment>().requireView()
        val rows = list.findViewById<RecyclerView>(R.id.rv_store_list)
        await { rows.texts(R.id.tv_store_bld_title).takeIf { it.size == 2 } }

        list.findViewById<View>(R.id.iv_location).performClick()
        // past the list's own location prompt
        val intent = started()
        assertEquals(CityListActivity::class.java.name, intent.component!!.className)
        val cities = Robolectric.buildActivity(CityListActivity::class.java, intent).setup().get()
        val cityRows = cities.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("深圳市", "广州市"), await { cityRows.texts(R.id.tv_city_name).takeIf { it.size == 2 } })
        cityRows.getChildAt(1).findViewById<View>(R.id.tv_city_name).performClick()
        // Picking a city closes the list at once.
        assertTrue(cities.isFinishing)

        // The cabinet list reloads for the chosen city, with its own heading.
        assertEquals(listOf("天河城自提点"), await { rows.texts(R.id.tv_store_bld_title).takeIf { it.size == 1 } })
        assertEquals(listOf("您附近的自提点"), rows.texts(R.id.tv_store_title))
        assertEquals("广州市", list.findViewById<TextView>(R.id.tv_city).text.toString())
    }

    @Test
    fun theMapConfirmsACabinetChosenFromTheNearbyList() {
        // A fixed device location, so the nearby list and its distances are the same on every run.
        LocationClient.setDeviceLocation(BDLocation().apply { latitude = 22.5405; longitude = 113.9345 })
        val map = Robolectric.buildActivity(CabinetMapActivity::class.java).setup().get()
        val rows = map.findViewById<RecyclerView>(R.id.recycler_view)
        // 天河城 in 广州 is not near
        assertEquals(listOf("科技园A座售货柜", "海岸城B1售货柜"), await { rows.texts(R.id.tv_cabinet_name).takeIf { it.size == 2 } })
        assertEquals("2公里 | 深圳市深圳市南山区海岸城B1层", rows.texts(R.id.tv_desc)[1])

        // nothing chosen yet: refused
        map.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("还未选择机柜/自提点", ShadowToast.getTextOfLatestToast())
        assertFalse(map.isFinishing)

        // choosing 海岸城 centres the map there: the nearby list follows the map, the choice stays
        rows.getChildAt(1).performClick()
        // The list re-sorts around the new map centre, so the chosen cabinet moves to row 0.
        await { rows.texts(R.id.tv_cabinet_name).takeIf { it == listOf("海岸城B1售货柜", "科技园A座售货柜") } }
        // The selection mark follows the chosen cabinet to its new row.
        await { rows.getChildAt(0).findViewById<View>(R.id.iv_select).takeIf { it.visibility == View.VISIBLE } }
        map.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(map.isFinishing)
        assertEquals("海岸城B1售货柜", LxmcUtils.getCabinet().name)
    }

    @Test
    fun aSearchInsideACabinetShowsOnlyThatCabinetsMatches() {
        saveCabinet(2)
        // the search box in the cabinet's header
        cabinetTab().shown<CabinetFragment2>().requireView().findViewById<View>(R.id.tv_search).performClick()
        val intent = await { shadowOf(app).nextStartedActivity }
        assertEquals(CabinetSearchActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(CabinetSearchActivity::class.java, intent).setup()
        var search = screen.get()
        val hot = search.findViewById<RecyclerView>(R.id.rv_hot_tag)
        await { hot.texts(R.id.tv_hot_tag).takeIf { it.size == 4 } }

        // 矿泉水: the cabinet's bottle, not the mall's 24-pack
        hot.getChildAt(0).performClick()
        var fragment = await { search.supportFragmentManager.findFragmentByTag("search_cabinet_product_fragment") as CabinetSearchProductListFragment? }
        val results = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("矿泉水 550ml"), await { results.texts(R.id.tv_product).takeIf { it.isNotEmpty() } })
        // The result is cabinet 2's own SKU.
        assertEquals(listOf(1102L), fragment.mAdapter.data.map { it.skuId })

        // the system recreates the screen (rotation): the restored results search the same word
        screen.recreate()
        search = screen.get()
        fragment = await { search.supportFragmentManager.findFragmentByTag("search_cabinet_product_fragment") as CabinetSearchProductListFragment? }
        assertEquals(listOf("矿泉水 550ml"), await { fragment.view?.findViewById<RecyclerView>(R.id.recycler_view)?.texts(R.id.tv_product)?.takeIf { it.isNotEmpty() } })

        // 红烧牛肉面 is stocked in cabinets 1 and 3 only
        val word = search.findViewById<EditText>(R.id.et_search)
        word.setText("牛肉")
        // Sends the keyboard's search action, as pressing search on the keyboard would.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Cabinet 2 does not stock it, so the empty view shows.
        await { fragment.requireView().findViewById<View>(R.id.tv_empty).takeIf { it.visibility == View.VISIBLE } }
        assertTrue(fragment.mAdapter.data.isEmpty())
    }
}
