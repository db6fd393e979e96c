package com.garronex.mall.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.await
import com.garronex.mall.leaveScreens
import com.garronex.mall.server.MallServer
import com.garronex.mall.texts
import com.garronex.mall.ui.account.MineFragment
import com.garronex.mall.ui.cart.CartFragment
import com.garronex.mall.ui.main.cabinet.CabinetFragment2
import com.garronex.mall.ui.main.cabinet.CabinetListFragment
import com.garronex.mall.ui.order.pickup.PickUpOrderFragment
import com.garronex.mall.utils.LxmcUtils
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test runs against a started server whose data is reset, with nobody signed in.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        // The server must be running before reset puts its data back to the seed.
        MallServer.start()
        MallServer.reset()
        App.appConfig.token = null
        App.appConfig.user = null
    }

    @After
    fun tearDown() {
        // Closes the screens a test opened, so none carries over into the next test.
        leaveScreens()
    }

    /** The launcher activity of the manifest, started with the launcher intent. */
    private fun launch(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        // setPackage limits resolution to this app's own launcher entry.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        // The intent names the resolved class, so the activity gets the same intent a launcher
        // would send.
        intent.setClassName(app, name)
        // Fails here if the manifest's launcher activity is not a FragmentActivity.
        return Robolectric.buildActivity(Class.forName(name) as Class<out Activity>, intent).setup().get() as FragmentActivity
    }

    @Test
    fun theAppStartsIntoTheHomeTabWithTheServersCategoriesAndProducts() {
        App.appConfig.token = MallServer.login()
        val main = launch()
        assertTrue(main is MainActivity)

        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        // The five tabs are "全部" plus the server's four categories.
        await { tabs.takeIf { it.tabCount == 5 } }
        assertEquals(listOf("全部", "水果生鲜", "休闲零食", "酒水饮料", "日用百货"), (0 until 5).map { tabs.getTabAt(it)!!.text.toString() })
        val grid = main.findViewById<GridView>(R.id.ngv_menu)
        await { grid.takeIf { it.adapter?.count == 5 } }

        val products = main.findViewById<View>(R.id.view_pager).findViewById<RecyclerView>(R.id.recycler_view)
        val names = await { products.texts(R.id.tv_product).takeIf { it.size >= 2 } }
        assertEquals(listOf("牛币抵扣海南香蕉 1kg", "红富士苹果"), names.take(2))
        assertEquals("您有4件待取件商品，请尽快取货", main.findViewById<TextView>(R.id.tv_notify).text.toString())

        // "+" puts the product's default SKU in the cart
        products.getChildAt(0).findViewById<View>(R.id.tv_add_cart).performClick()
        val line = await { synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("cartItems").map { it.asJsonObject }.find { it["productId"].asLong == 1L } } }
        assertEquals(101L, line["productSkuId"].asLong)
    }

    @Test
    fun eachTabOpensItsFragment() {
        val main = launch()
        val tabs = listOf(R.id.tab_home to HomeFragment::class.java, R.id.tab_groupbuy to CabinetListFragment::class.java,
            R.id.tab_farm to PickUpOrderFragment::class.java, R.id.tab_cart to CartFragment::class.java,
            R.id.tab_account to MineFragment::class.java)
        val tags = listOf("home", "cabinet", "pickuporder", "cart", "account")
        // Reversed because home is already shown at start; clicking it first would prove nothing.
        for ((tab, type) in tabs.reversed()) {
            main.findViewById<View>(tab).performClick()
            // Lets the fragment transactions commit before visibility is checked.
            shadowOf(Looper.getMainLooper()).idle()
            // Exactly one of the five tagged fragments may be visible.
            val shown = tags.mapNotNull { main.supportFragmentManager.findFragmentByTag(it) }.filter { it.isVisible }
            assertEquals(listOf(type), shown.map { it.javaClass })
        }
    }

    @Test
    fun aHomePageComesBackWithItsCategoryWhenTheScreenIsRecreated() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        await { c.get().findViewById<TabLayout>(R.id.tab_layout).takeIf { it.tabCount == 5 } }
        // Page 2 is 休闲零食. false skips the smooth scroll, so the page changes at once.
        c.get().findViewById<ViewPager>(R.id.view_pager).setCurrentItem(2, false)
        // the page shown (休闲零食) and its products
        fun shown() = await {
            (c.get().supportFragmentManager.findFragmentByTag("home") as HomeFragment).currentFragment?.takeIf { it.categoryId == 2L }
                ?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.texts(R.id.tv_product)?.takeIf { it.size == 2 }
        }
        val snacks = shown()

        c.recreate()
        assertEquals(snacks, shown())
    }

    @Test
    fun theCabinetTabSwapsBetweenOneListAndOneCabinet() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await { LxmcUtils.getLocationCity() }
        main.findViewById<View>(R.id.tab_groupbuy).performClick()
        fun <T : Fragment> shown(type: Class<T>) = await { main.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull { it.isVisible } }

        // The third pass comes back to the first cabinet after returning to the list.
        for (name in listOf("科技园A座售货柜", "海岸城B1售货柜", "科技园A座售货柜")) {
            val rows = shown(CabinetListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rv_store_list)
            val row = await { (0 until rows.childCount).map { rows.getChildAt(it) }.find { it.findViewById<TextView>(R.id.tv_store_bld_title)?.text?.toString() == name } }
            row.performClick()
            val cabinet = shown(CabinetFragment2::class.java).requireView()
            assertEquals(name, cabinet.findViewById<TextView>(R.id.tv_cabinet_name).text.toString())
            // its location icon goes back to the list
            cabinet.findViewById<View>(R.id.iv_location).performClick()
        }
        shown(CabinetListFragment::class.java)
        // Only two fragments ever carry the "cabinet" tag: the list and the cabinet are reused
        // rather than added again on each swap.
        assertEquals(listOf(CabinetListFragment::class.java, CabinetFragment2::class.java),
            main.supportFragmentManager.fragments.filter { it.tag == "cabinet" }.map { it.javaClass })
    }

    @Test
    fun theFlashListLoadsAndATitleClickSelectsItsSession() {
        val flash = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        val titles = flash.findViewById<RecyclerView>(R.id.rv_title)
        await { titles.takeIf { it.childCount == 2 } }
        assertEquals(listOf("疯抢中", "即将开始"), titles.texts(R.id.tv_title))
        assertEquals(listOf(true, false), flash.flashTitleAdapter.data.map { it.isSelect })

        titles.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(false, true), flash.flashTitleAdapter.data.map { it.isSelect })
        val selected = titles.getChildAt(1).findViewById<TextView>(R.id.tv_title)
        // The selected title turns white.
        assertEquals(flash.getColor(R.color.color_ffffff), selected.currentTextColor)
    }
}
