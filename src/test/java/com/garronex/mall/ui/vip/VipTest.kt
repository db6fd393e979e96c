package com.garronex.mall.ui.vip

import android.widget.TextView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.await
import com.garronex.mall.server.MallServer
import com.garronex.mall.ui.main.cabinet.model.CabinetModel
import com.garronex.mall.utils.LxmcUtils
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VipTest {

    @Before
    fun setUp() {
        MallServer.start()
        MallServer.reset()
        App.appConfig.token = MallServer.login()
        // With no user cached, the screens read membership from the server.
        App.appConfig.user = null
        synchronized(MallServer::class.java) { // the seed user holds a VIP card
            // The flag is set on the server's record so the screens fetch it from there.
            MallServer.data().getAsJsonArray("users")[0].asJsonObject.addProperty("memberLevelId", 1)
        }
    }

    @Test
    fun vipShowsTheLevelsAndTheMembership() {
        val activity = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        await { activity.mAdapter.data.takeIf { it.size == 3 } }
        await { activity.findViewById<TextView>(R.id.tv_vip_desc).text.toString().takeIf { it.startsWith("会员到期时间") } }
    }

    @Test
    fun theDrawGivesAPrizeOfTheCabinetOnce() {
        val cabinets = synchronized(MallServer::class.java) { MallServer.data().getAsJsonArray("cabinets") }
        // The lottery draws for the saved cabinet, whose id is 1.
        LxmcUtils.saveCabinet(Gson().fromJson(cabinets[0], CabinetModel::class.java))
        val activity = Robolectric.buildActivity(LotteryActivity::class.java).setup().get()
        val times = activity.findViewById<TextView>(R.id.tv_times)
        await { times.text.toString().takeIf { it == "您还有1次领取机会" } }

        activity.findViewById<TextView>(R.id.iv_get).performClick()

        // The prize is not there until the draw answers, so runCatching covers reading it early.
        assertEquals(1, await { runCatching { activity.luckModle }.getOrNull() }.cabinetId)
        // A fresh screen reads the count from the server: the one chance is used, so none remain
        // and the button is disabled.
        val again = Robolectric.buildActivity(LotteryActivity::class.java).setup().get()
        await { again.findViewById<TextView>(R.id.tv_times).text.toString().takeIf { it == "您还有0次领取机会" } }
        assertEquals(false, again.findViewById<TextView>(R.id.iv_get).isEnabled)
    }
}
