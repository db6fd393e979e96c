package com.garronex.mall.app

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.data.AppConfig
import com.garronex.mall.ui.main.FlashActivity
import com.garronex.mall.utils.Prefser.Prefser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsFromTheManifestAndKeepsItsConfig() {
        // The runner builds the application named in the manifest, so App.instance must be that
        // same object.
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, App.instance)

        App.appConfig.token = "t-1"
        App.saveAppConfig()
        // A fresh Prefser on the same "sale_data" file and "appConfig" key reads the token back,
        // so it must have been written out and not only kept in memory.
        val stored = Prefser(app, "sale_data").get("appConfig", AppConfig::class.java, AppConfig())
        assertEquals("t-1", stored.token)

        val route = ARouter.getInstance().build("/app/flash")
        // completion resolves the path against ARouter's route table without starting the screen.
        LogisticsCenter.completion(route)
        assertEquals(FlashActivity::class.java, route.destination)
    }
}
