package com.garronex.mall.ui.address

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.address.model.AddressModel
import com.garronex.mall.ui.address.view.JDAddressFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddressTest {
    /**
     * Read through a getter, because the runner builds a new application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        atTheSeed()
        App.appConfig.token = MallServer.login()
    }

    private fun addresses(): List<JsonObject> = synchronized(MallServer::class.java) {
        MallServer.data().getAsJsonArray("addresses").map { it.asJsonObject }
    }

    private fun next(): Intent = await { shadowOf(app).nextStartedActivity }

    /** The address list as the order confirmation opens it, once loaded. */
    private fun openList(): ReceiveAddressActivity {
        // With this extra, the list hands the tapped address back as a result, as the order
        // confirmation needs.
        val intent = Intent(app, ReceiveAddressActivity::class.java).putExtra("key_address_need_result", true)
        val list = Robolectric.buildActivity(ReceiveAddressActivity::class.java, intent).setup().get()
        // Waits for the seed's address to load before any row is used.
        await { list.mAdapter.data.takeIf { it.isNotEmpty() } }
        return list
    }

    /** The list row of the address at that place (the header is row 0). */
    private fun ReceiveAddressActivity.row(index: Int): View =
        await { findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(index + 1)?.itemView }

    /** Opens the region picker and taps each level's region in turn. */
    private fun AddAddressActivity.pickRegion(vararg names: String) {
        // Each tap loads the next level, so every name is looked up again after the previous tap.
        findViewById<View>(R.id.tv_provice).performClick()
        for (name in names) {
            await {
                // Searches the visible rows of every picker fragment. A name not shown yet gives
                // null, and the wait goes on.
                supportFragmentManager.fragments.filterIsInstance<JDAddressFragment>()
                    .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.recycler_view) }
                    .flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                    .find { it.findViewById<TextView>(R.id.tv_title).text.toString() == name }
            }.performClick()
        }
    }

    private fun Activity.fill(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun anAddressAddedThroughTheRegionPickerIsListedAndPickedForTheOrder() {
        val list = openList()
        list.findViewById<View>(R.id.tv_add_address).performClick()
        val add = Robolectric.buildActivity(AddAddressActivity::class.java, next()).setup().get()

        add.pickRegion("广东省", "深圳市", "福田区", "福田街道")
        await { add.findViewById<TextView>(R.id.tv_provice).text.toString().takeIf { it == "广东省深圳市福田区福田街道" } }
        // Picking the last level closes the picker.
        assertEquals(View.GONE, add.findViewById<View>(R.id.ll_select_address).visibility)
        add.fill(R.id.et_receiver, "李四")
        add.fill(R.id.et_phone, "13700137000")
        add.fill(R.id.et_detail, "福华路1号")
        add.findViewById<View>(R.id.tv_submit).performClick()
        await { add.isFinishing.takeIf { it } }
        // The server appends new addresses, so the last one is the address just saved.
        val saved = addresses().last()
        assertEquals(listOf("李四", "广东省", "深圳市", "福田区", "福田街道", "5", "9"),
            listOf("name", "province", "city", "region", "town", "jdCountyId", "jdTownId").map { saved[it].asString })

        // the list reloads and the new address is picked for the order
        await { list.mAdapter.data.takeIf { it.size == 2 } }
        // The line joins province, city, district and detail and leaves the street out.
        assertEquals("广东省深圳市福田区福华路1号", list.row(1).findViewById<TextView>(R.id.address).text.toString())
        list.row(1).performClick()
        // In result mode a tap returns RESULT_OK with the AddressModel under "key_address" and
        // closes the list.
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        val picked = shadowOf(list).resultIntent.getSerializableExtra("key_address") as AddressModel
        assertEquals(saved["id"].asLong, picked.id)
        assertEquals("李四", picked.name)
        assertEquals(true, list.isFinishing)
    }

    @Test
    fun aRegionWithTwoLevelsEndsThePickerAndIsSaved() {
        synchronized(MallServer::class.java) { // a city with no counties under it
            // Added before the screen opens, so the picker loads it with the province's cities.
            MallServer.data().getAsJsonArray("regions").add(Gson().fromJson("""{"id": 10, "name": "东莞市", "parentId": 1, "addressType": 2}""", JsonObject::class.java))
        }
        val add = Robolectric.buildActivity(AddAddressActivity::class.java).setup().get()
        add.pickRegion("广东省", "东莞市")
        await { add.findViewById<TextView>(R.id.tv_provice).text.toString().takeIf { it == "广东省东莞市" } }
        add.fill(R.id.et_receiver, "李四")
        add.fill(R.id.et_phone, "13700137000")
        add.fill(R.id.et_detail, "东城大道1号")
        add.findViewById<View>(R.id.tv_submit).performClick()
        await { add.isFinishing.takeIf { it } }
        // With no third level, the region is saved as an empty string and not left out.
        assertEquals(listOf("广东省", "东莞市", ""), listOf("province", "city", "region").map { addresses().last()[it].asString })
    }

    @Test
    fun editingAnAddressSavesItUnderItsId() {
        val list = openList()
        // Row 0 is the seed's only address.
        list.row(0).findViewById<View>(R.id.tv_edit).performClick()
        val edit = Robolectric.buildActivity(AddAddressActivity::class.java, next()).setup().get()
        assertEquals("确认修改", edit.findViewById<TextView>(R.id.tv_submit).text.toString())
        assertEquals("广东省深圳市南山区粤海街道", edit.findViewById<TextView>(R.id.tv_provice).text.toString())

        edit.fill(R.id.et_detail, "科技园B座2002")
        edit.findViewById<View>(R.id.tv_submit).performClick()
        await { edit.isFinishing.takeIf { it } }
        // Still one address, so the edit replaced the old one under its id instead of adding
        // another.
        assertEquals(1, addresses().size)
        assertEquals("科技园B座2002", addresses()[0]["detailAddress"].asString)
        await { list.row(0).findViewById<TextView>(R.id.address).text.toString().takeIf { it.endsWith("科技园B座2002") } }
    }

    @Test
    fun anEmptyRegionOrNameIsRefused() {
        val add = Robolectric.buildActivity(AddAddressActivity::class.java).setup().get()
        add.fill(R.id.et_receiver, "李四")
        add.fill(R.id.et_phone, "13700137000")
        add.fill(R.id.et_detail, "福华路1号")
        add.findViewById<View>(R.id.tv_submit).performClick()
        // The region is checked before anything is sent, so the toast is already shown when the
        // click returns.
        assertEquals("请选择所在地", ShadowToast.getTextOfLatestToast())

        add.pickRegion("广东省", "深圳市", "南山区", "蛇口街道")
        await { add.findViewById<TextView>(R.id.tv_provice).text.toString().takeIf { it.isNotEmpty() } }
        add.fill(R.id.et_receiver, "")
        add.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请填写收货人名称", ShadowToast.getTextOfLatestToast())
        // a blank name passes the screen's check; the server refuses it with its message
        add.fill(R.id.et_receiver, " ")
        add.findViewById<View>(R.id.tv_submit).performClick()
        await { ShadowToast.getTextOfLatestToast().takeIf { it == "请填写收货人、联系电话和详细地址" } }
        assertFalse(add.isFinishing)
        // Neither refusal saved anything.
        assertEquals(1, addresses().size)
    }
}
