package com.garronex.mall.ui.product

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bumptech.glide.Glide
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.leaveScreens
import com.garronex.mall.data.User
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.account.LoginDefaultActivity
import com.garronex.mall.ui.cart.CartHelper
import com.garronex.mall.ui.dialog.ProductSkuDialog
import com.garronex.mall.ui.dialog.ShareDialog
import com.garronex.mall.ui.main.MainActivity
import com.garronex.mall.ui.order.OrderConfirmActivity
import com.garronex.mall.ui.order.model.OrderConfirmRequest
import com.garronex.mall.ui.product.model.GroupActiveEntity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import indi.liyi.viewer.ImageViewer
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Native graphics give bitmaps real pixels, which the QR decoding below needs. The tall window
 * lays out the first detail rows together, so their view holders can be found by position.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
class ProductDetailTest {
    /**
     * This is a getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        atTheSeed()
        // Each test starts signed out. The cart lists are static and would otherwise carry lines
        // over from an earlier test.
        App.appConfig.token = null
        App.appConfig.user = null
        CartHelper.cartList.clear()
        CartHelper.selectList.clear()
    }

    @After
    fun tearDown() {
        leaveScreens()
    }

    /**
     * The user is a deep copy taken under the server's lock, so setting the VIP level changes only
     * the app's user and not the server's record.
     */
    private fun signIn(vip: Boolean = false) {
        App.appConfig.token = MallServer.login()
        val user = synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("users")[0].asJsonObject.deepCopy() }
        if (vip) user.addProperty("memberLevelId", 1)
        App.appConfig.user = Gson().fromJson(user, User::class.java)
    }

    /**
     * This returns the server's own object rather than a copy, so properties added to it are what
     * the server then serves. It throws if no product has that id.
     */
    private fun product(id: Long): JsonObject = synchronized(MallServer::class.java) {
        MallServer.data().getAsJsonArray("products").map { it.asJsonObject }.first { it["id"].asLong == id }
    }

    /**
     * This is null until the line exists, so await can poll for it.
     */
    private fun cartLine(productId: Long, skuId: Long) = synchronized(MallServer::class.java) {
        MallServer.data().getAsJsonArray("cartItems").map { it.asJsonObject }
            .find { it["productId"].asLong == productId && it["productSkuId"].asLong == skuId }
    }

    /** The detail page as its callers open it (`id`, `skuId`), once its rows are there. */
    private fun open(id: Long, skuId: Long = -1): NewProductDetailActivity {
        val intent = Intent(app, NewProductDetailActivity::class.java).putExtra("id", id).putExtra("skuId", skuId)
        val detail = Robolectric.buildActivity(NewProductDetailActivity::class.java, intent).setup().get()
        // Every test reads row 1, so opening waits until at least two rows are in the list.
        await { detail.detailList.takeIf { it.size >= 2 } }
        return detail
    }

    /**
     * A row has no holder until it is laid out, so this polls until it has one.
     */
    private fun row(detail: NewProductDetailActivity, position: Int): View =
        await { detail.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)?.itemView }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Each call takes the started intent off the queue, so the next call sees only later starts.
     */
    private fun next(): Intent = await { shadowOf(app).nextStartedActivity }

    /** The spec tag of that name in an open SKU dialog. */
    private fun ProductSkuDialog.tag(name: String): View = await {
        // This looks only at the first spec group's tags.
        val specs = view?.findViewById<RecyclerView>(R.id.recycler_view)
        val tags = specs?.getChildAt(0)?.findViewById<RecyclerView>(R.id.recyclerView)
        tags?.let { (0 until it.childCount).map { i -> it.getChildAt(i).findViewById<TextView>(R.id.tv_tag) }.find { t -> t.text.toString() == name } }
    }

    /**
     * The decode throws when no code is found, which fails the test.
     */
    private fun Bitmap.qrText(): String {
        val pixels = IntArray(width * height)
        getPixels(pixels, 0, width, 0, 0, width, height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels)))).text
    }

    @Test
    fun theDetailShowsPricesUnitAndRichTextAndTheChosenSkuGoesToTheCart() {
        signIn(vip = true)
        // The server serves this markup, and the text row shows it without tags.
        product(3).addProperty("detailHtml", "<p>内蒙古<b>风干</b>牛肉</p>")
        val detail = open(3)

        val unit = row(detail, 1)
        assertEquals("麻辣牛肉干 200g", unit.text(R.id.tv_name))
        assertEquals("会员价¥23.0", unit.text(R.id.tv_price))
        assertEquals("¥29.0", unit.text(R.id.tv_origin_price))
        assertEquals("袋", unit.text(R.id.tv_unit))
        assertEquals("内蒙古风干牛肉", row(detail, 2).text(R.id.tv_html).trim())

        detail.findViewById<View>(R.id.tv_add_cart).performClick()
        val dialog = await { detail.supportFragmentManager.findFragmentByTag("sku_dialog") as? ProductSkuDialog }
        val sure = await { dialog.view?.findViewById<View>(R.id.tv_sure) }
        sure.performClick()
        // Confirming before a flavour is chosen is refused.
        assertEquals("请选择口味", ShadowToast.getTextOfLatestToast())
        dialog.tag("五香").performClick()
        // One plus from the starting count gives the 2 checked on the cart line.
        dialog.tvJia.performClick()
        val decor = detail.window.decorView as ViewGroup
        // This child count is taken before adding, so the animation's extra view can be seen to
        // leave again.
        val views = decor.childCount
        sure.performClick()

        assertEquals(2L, await { cartLine(3, 302) }["quantity"].asLong)
        // the badge counts the seed's 3 units and the 2 added
        await { detail.findViewById<TextView>(R.id.tv_quantity).text.toString().takeIf { it == "5" } }
        // the picture the add-to-cart animation drops is gone once it has played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(views, decor.childCount)
    }

    @Test
    fun buyNowSendsTheChosenSkuAndQuantityToOrderConfirmAndSignedOutGoesToLogin() {
        val guest = open(6)
        guest.findViewById<View>(R.id.tv_add_cart).performClick()
        // Both buttons send a guest to login.
        assertEquals(LoginDefaultActivity::class.java.name, next().component!!.className)
        guest.findViewById<View>(R.id.tv_buynow).performClick()
        assertEquals(LoginDefaultActivity::class.java.name, next().component!!.className)

        signIn()
        val detail = open(3)
        detail.findViewById<View>(R.id.tv_buynow).performClick()
        val dialog = await { detail.supportFragmentManager.findFragmentByTag("sku_dialog") as? ProductSkuDialog }
        dialog.tag("麻辣").performClick()
        dialog.tvJia.performClick()
        dialog.requireView().findViewById<View>(R.id.tv_sure).performClick()

        val confirm = next()
        assertEquals(OrderConfirmActivity::class.java.name, confirm.component!!.className)
        assertEquals(3, confirm.getIntExtra("key_buy_now_type", 0))
        // The request carries product "3", count 2 (from one plus) and SKU "301" from the chosen
        // tag.
        assertEquals(OrderConfirmRequest(null, "3", 2, "301", "", null), confirm.getSerializableExtra("key_select_cart"))
    }

    @Test
    fun aSoldOutSkuCanBeNeitherAddedNorBought() {
        signIn()
        // This opens straight onto SKU 1001, which is sold out.
        val detail = open(10, 1001)
        assertEquals("已售罄", row(detail, 0).text(R.id.tv_no_stock))
        assertEquals(View.VISIBLE, row(detail, 0).findViewById<View>(R.id.tv_no_stock).visibility)
        detail.findViewById<View>(R.id.tv_add_cart).performClick()
        assertEquals("该商品已售罄", ShadowToast.getTextOfLatestToast())
        // The reset makes the next check prove that buy-now shows its own toast.
        ShadowToast.reset()
        detail.findViewById<View>(R.id.tv_buynow).performClick()
        assertEquals("该商品已售罄", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun groupAndFlashProductsShowTheirBlocks() {
        val group = open(5)
        assertEquals("限时团购：¥33.0", row(group, 1).text(R.id.tv_limit_price))
        assertTrue(row(group, 1).text(R.id.tv_deadline).startsWith("距离结束："))
        assertEquals("拼团价", row(group, 2).text(R.id.tv_price_label))
        assertEquals("¥33.0", row(group, 2).text(R.id.tv_price))

        val flash = open(1)
        assertEquals("距离活动结束还有", row(flash, 1).text(R.id.tv_desc))
        assertEquals("秒杀:¥9.9", flash.findViewById<TextView>(R.id.tv_buynow).text.toString())
        assertEquals(View.GONE, flash.findViewById<View>(R.id.tv_add_cart).visibility)

        // both rows bound again once their sale has ended: the countdowns they ran before stop
        val info = (group.detailList[1] as GroupActiveEntity).productInfo
        (group.detailList[1] as GroupActiveEntity).productInfo = info.copy(groupStartDate = "2020-01-01 00:00:00", groupEndDate = "2020-01-02 00:00:00")
        flash.productDetailModel.product.flashStartDate = "2020-01-01 00:00:00"
        flash.productDetailModel.product.flashEndDate = "2020-01-02 00:00:00"
        for (detail in listOf(group, flash)) {
            // With no item animator, notifyItemChanged rebinds the existing holder instead of
            // animating in a second one, so row() finds the rebound view.
            detail.findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = null
            detail.mAdapter!!.notifyItemChanged(1)
        }
        // 75 × 20 ms is 1.5 s of real time, past a full one-second tick. idle() alone lets no real
        // time pass.
        repeat(75) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } // a countdown ticks each second or tenth
        assertEquals("活动已结束", row(group, 1).text(R.id.tv_deadline))
        assertEquals("活动已结束", row(flash, 1).text(R.id.tv_desc))
        assertEquals("00.0", row(flash, 1).text(R.id.tv_second))
    }

    @Test
    fun theSharePosterOutlivesATurnAndAShareCancelledBeforeItsPictureLaunchesNothing() {
        signIn()
        product(3).addProperty("sharePic", "https://img.mall.example/p/3-share.png")
        // The controller is built by hand because recreate() needs it.
        val intent = Intent(app, NewProductDetailActivity::class.java).putExtra("id", 3L).putExtra("skuId", -1L)
        val page = Robolectric.buildActivity(NewProductDetailActivity::class.java, intent).setup()
        await { page.get().detailList.takeIf { it.size >= 2 } }
        page.get().ivRight.performClick()
        await { (page.get().supportFragmentManager.findFragmentByTag("share") as? ShareDialog)?.view }

        // the screen turns: the poster the system recreates shows the same product and code
        page.recreate()
        val poster = await { (page.get().supportFragmentManager.findFragmentByTag("share") as? ShareDialog)?.view }
        assertEquals("麻辣牛肉干 200g", poster.text(R.id.tv_name))
        assertEquals("¥25.0", poster.text(R.id.tv_amount))
        // The code encodes the mini-program page with iId=1 and this product's id.
        assertEquals("pages/product/product?iId=1&id=3", (poster.findViewById<ImageView>(R.id.iv_mini).drawable as BitmapDrawable).bitmap.qrText())

        // cancelled before the card's picture has loaded (not kept on disk, and the server answers
        // nothing meanwhile), the share goes nowhere
        Thread { Glide.get(app).clearDiskCache() }.apply { start(); join() }
        // After the reset, only toasts shown after the cancel count.
        ShadowToast.reset()
        // While this lock is held the server cannot answer, so the cancel lands before the picture
        // arrives.
        synchronized(MallServer::class.java) {
            poster.findViewById<View>(R.id.tv_wx).performClick()
            poster.findViewById<View>(R.id.tv_cancel).performClick()
        }
        // 100 × 20 ms gives any late callback 2 s to show a toast.
        repeat(100) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareCallTheShopAndTheCartIcon() {
        signIn()
        // The main screen exists first so the cart icon's intent can be delivered to it with
        // newIntent.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // a 1x1 picture the share card can load as its thumbnail
        product(3).addProperty("sharePic", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")
        val detail = open(3)
        // This drains the intents the main screen started, so next() sees only those from the
        // detail page.
        while (shadowOf(app).nextStartedActivity != null) Unit // what the main screen started

        // the poster carries the mini-program code of this product's page
        detail.ivRight.performClick()
        val share = await { detail.supportFragmentManager.findFragmentByTag("share") as? ShareDialog }
        val poster = await { share.view }
        assertEquals("麻辣牛肉干 200g", poster.text(R.id.tv_name))
        assertEquals("¥25.0", poster.text(R.id.tv_amount))
        val code = (poster.findViewById<ImageView>(R.id.iv_mini).drawable as BitmapDrawable).bitmap
        assertEquals("pages/product/product?iId=1&id=3", code.qrText())
        // the WeChat card goes to the social library, which has no WeChat here
        poster.findViewById<View>(R.id.tv_wx).performClick()
        // The toast comes after an asynchronous load, so this polls for it.
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "wx not install" } }

        detail.findViewById<View>(R.id.ll_phone).performClick()
        val dial = next()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0755-86001001", dial.dataString)

        detail.findViewById<View>(R.id.rl_cart).performClick()
        val cart = next()
        assertEquals(MainActivity::class.java.name, cart.component!!.className)
        main.newIntent(cart)
        // idle() lets the main screen switch to its cart tab.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.get().supportFragmentManager.findFragmentByTag("cart")!!.isVisible)
    }

    @Test
    fun theBannerOpensTheZoomViewerAtTheTappedImage() {
        product(3).addProperty("albumPics", "https://img.mall.example/p/3a.png,https://img.mall.example/p/3b.png")
        val detail = open(3)
        val pager = row(detail, 0).findViewById<ConvenientBanner<String>>(R.id.convenient_banner).getChildAt(0) as ViewPager2
        // Moving without smooth scroll binds the second page at once.
        pager.setCurrentItem(1, false)
        // The internal RecyclerView is the first child of ViewPager2.
        await { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)?.itemView }.performClick()

        val intent = next()
        assertEquals(ZoomImageActivity::class.java.name, intent.component!!.className)
        val zoom = Robolectric.buildActivity(ZoomImageActivity::class.java, intent).setup().get()
        val images = zoom.findViewById<ImageViewer>(R.id.image_viewer).getChildAt(0) as ViewPager
        assertEquals(2, images.adapter!!.count)
        // The viewer holds both album pictures and starts at the tapped one.
        assertEquals(1, images.currentItem)
        // a tap closes the viewer
        await { images.getChildAt(0) }.performClick()
        assertTrue(zoom.isFinishing)
    }
}
