package com.garronex.mall.ui.web

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.atTheSeed
import com.garronex.mall.await
import com.garronex.mall.data.User
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.dialog.LeaderChangeH5Dialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebviewTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        atTheSeed()
        App.appConfig.token = MallServer.login()
        // The app's user is the seed's first user, whose id is 1.
        App.appConfig.user = Gson().fromJson(user(0), User::class.java)
    }

    private fun user(index: Int): JsonObject = synchronized(MallServer::class.java) {
        // The copy lets tests read the record without holding on to the server's object.
        MallServer.data().getAsJsonArray("users")[index].asJsonObject.deepCopy()
    }

    /** The h5 route opened as its callers open it. */
    private fun open(url: String, title: String): WebviewActivity {
        // The route starts the activity through the application, so the intent is taken from there
        // and then built by Robolectric.
        ARouter.getInstance().build("/app/h5").withString("url", url).withString("title", title).navigation()
        val intent = await { shadowOf(app).nextStartedActivity }
        return Robolectric.buildActivity(WebviewActivity::class.java, intent).setup().get()
    }

    /**
     * The page reaches the app through the interface registered as "androidjs".
     */
    private fun WebviewActivity.bridge() = shadowOf(findViewById<WebView>(R.id.webview)).getJavascriptInterface("androidjs") as LocalJs

    @Test
    fun theRouteLoadsItsUrlUnderItsTitleAndTheBridgesBackCallClosesIt() {
        val web = open("https://h5.mall.example/invite.html", "邀请有礼")
        assertEquals("邀请有礼", web.findViewById<TextView>(R.id.tv_title).text.toString())
        // The user's id and token are appended as query parameters. Since the URL had no query,
        // they start with "?".
        assertEquals("https://h5.mall.example/invite.html?userId=1&token=seed-token-user-1",
            shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        web.bridge().goBack()
        assertTrue(await { web.isFinishing.takeIf { it } })
    }

    @Test
    fun aLinkOnTheSiteLoadsHereAndALinkToAnOutsideSiteOpensInTheBrowser() {
        val web = open("https://h5.mall.example/invite.html", "邀请有礼")
        val view = web.findViewById<WebView>(R.id.webview)
        val client = shadowOf(view).webViewClient
        // This drains the start from open(), so only starts caused by the links are seen.
        while (shadowOf(app).nextStartedActivity != null) continue

        // A link on the same site is handled in this view and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://h5.mall.example/rules.html"))
        assertEquals("https://h5.mall.example/rules.html", shadowOf(view).lastLoadedUrl)
        assertNull(shadowOf(app).nextStartedActivity)

        // A link to an outside site is also handled, but the view keeps its page and the browser
        // gets the link.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://outside.example/page.html"))
        assertEquals("https://h5.mall.example/rules.html", shadowOf(view).lastLoadedUrl)
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://outside.example/page.html", browser.dataString)
    }

    @Test
    fun theBridgesLeaderChoiceSwitchesTheUsersLeaderAfterTheDialog() {
        // User index 1 (id 2) is made a leader.
        synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("users")[1].asJsonObject.addProperty("isLeader", 1) }
        val web = open("https://h5.mall.example/leader.html?from=app", "选择团长")
        val page = web.supportFragmentManager.fragments.filterIsInstance<WebviewFragment>().single()

        // user 1 is no leader: no dialog
        web.bridge().changeLeader("1")
        assertEquals("获取团长信息失败，请重试", await { ShadowToast.getTextOfLatestToast() })
        assertTrue(page.childFragmentManager.fragments.isEmpty())

        web.bridge().changeLeader("2")
        val dialog = await { page.childFragmentManager.findFragmentByTag("dialog_change_leader") as LeaderChangeH5Dialog? }
        assertEquals("鲜果优选店长", dialog.tvName.text.toString())
        assertEquals("深圳市南山区科技园南区1号", dialog.tvAddress.text.toString())
        // The block for the previous leader is hidden.
        assertEquals(View.GONE, dialog.rlOldLeader.visibility)

        dialog.tvNow.performClick()
        // The app's cached user is updated before the dialog closes, and the server's record is
        // updated too.
        await { App.appConfig.user?.leaderId?.takeIf { it == 2L } }
        await { dialog.isAdded.takeIf { !it } }
        val me = user(0)
        assertEquals(2L, me["leaderId"].asLong)
        assertEquals("鲜果优选店长", me["leaderName"].asString)
        assertEquals("李鲜", me["leaderRealName"].asString)
        // getRealLeaderName gives leaderName here, not leaderRealName.
        assertEquals("鲜果优选店长", App.appConfig.user!!.getRealLeaderName())
    }
}
