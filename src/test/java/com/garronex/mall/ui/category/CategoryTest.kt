package com.garronex.mall.ui.category

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.server.MallServer
import com.garronex.mall.texts
import com.garronex.mall.ui.product.NewProductDetailActivity
import com.garronex.mall.ui.shop.ShopSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    /**
     * Read on each use, because Robolectric gives every test its own application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        atTheSeed()
        App.appConfig.token = MallServer.login()
    }

    @Test
    fun aCategoryShowsItsOwnProductsAndOpensThemAndTheSearch() {
        // as the home category grid opens it
        val intent = Intent(app, CategoryActivity::class.java).putExtra("key_category_id", 2)
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        // Exactly one category fragment may be present, or single() throws.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()
        val left = fragment.categoryFragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val right = fragment.categoryProductFragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)

        // Only the four shown categories are listed.
        assertEquals(listOf("水果生鲜", "休闲零食", "酒水饮料", "日用百货"), await { left.texts(R.id.tv_category_name).takeIf { it.size == 4 } })
        // The selection follows the extra: category 2 is the second entry.
        assertEquals(listOf(false, true, false, false), fragment.categoryFragment.mAdapter.data.map { it.isSelect })
        val snacks = await { right.texts(R.id.tv_product).takeIf { it.size == 2 } }
        // The first product's text starts with the "牛币抵扣" label before the name.
        assertEquals(listOf("牛币抵扣麻辣牛肉干 200g", "原味薯片 100g"), snacks)

        // Tapping the third category switches to drinks.
        left.getChildAt(2).findViewById<View>(R.id.item_view).performClick()
        // The size alone cannot tell the new list from the old one, since both have 2 products.
        // The test therefore also waits for the list to differ.
        val drinks = await { right.texts(R.id.tv_product).takeIf { it.size == 2 && it != snacks } }
        assertEquals(listOf("精酿啤酒 500ml×6", "矿泉水 550ml×24"), drinks)
        assertEquals(listOf(false, false, true, false), fragment.categoryFragment.mAdapter.data.map { it.isSelect })

        // The second drink opens product 6.
        right.getChildAt(1).performClick()
        val detail = await { shadowOf(app).nextStartedActivity }
        assertEquals(NewProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(6L, detail.getLongExtra("id", -1))

        activity.findViewById<View>(R.id.tv_search).performClick()
        assertEquals(ShopSearchActivity::class.java.name, await { shadowOf(app).nextStartedActivity }.component!!.className)
    }

    private fun CategoryFragment.products() = categoryProductFragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun aCategoryComesBackWhenTheScreenIsRecreated() {
        val intent = Intent(app, CategoryActivity::class.java).putExtra("key_category_id", 2)
        val c = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup()
        val snacks = await { c.get().supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single().products().texts(R.id.tv_product).takeIf { it.size == 2 } }

        c.recreate()
        // the category screen the system makes again
        val again = c.get().supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()
        // The category id survives the recreate.
        assertEquals(2, again.categoryId)
        assertEquals(snacks, await { again.products().texts(R.id.tv_product).takeIf { it.size == 2 } })
    }

    @Test
    fun withNoCategoriesTheListShowsItsEmptyTextAndTheProductsStill() {
        synchronized(MallServer::class.java) {
            // A showStatus of 0 on every category hides them all. The products of category 2 still
            // load from the extra.
            MallServer.data().getAsJsonArray("categories").forEach { it.asJsonObject.addProperty("showStatus", 0) }
        }
        val intent = Intent(app, CategoryActivity::class.java).putExtra("key_category_id", 2)
        val fragment = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
            .supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()
        await { fragment.categoryFragment.requireView().findViewById<View>(R.id.tv_empty).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(listOf("牛币抵扣麻辣牛肉干 200g", "原味薯片 100g"), await { fragment.products().texts(R.id.tv_product).takeIf { it.size == 2 } })
    }
}
