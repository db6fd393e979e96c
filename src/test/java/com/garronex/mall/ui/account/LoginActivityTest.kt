package com.garronex.mall.ui.account

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.garronex.mall.R
import com.garronex.mall.await
import com.garronex.mall.app.App
import com.garronex.mall.server.MallServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun setUp() {
        MallServer.start()
        MallServer.reset()
        // Starting logged out means a token afterwards can only come from this login.
        App.appConfig.token = null
        App.appConfig.user = null
    }

    private fun Activity.fill(phone: String, code: String?) {
        findViewById<EditText>(R.id.et_phone_num).setText(phone)
        // A null code asks the server for a real one and types the code it issued. Any other code
        // is typed without requesting one.
        if (code == null) {
            findViewById<View>(R.id.tv_get_code).performClick()
            findViewById<EditText>(R.id.et_verify_code).setText(await { MallServer.authCode(phone) })
        } else {
            findViewById<EditText>(R.id.et_verify_code).setText(code)
        }
        // The agreement is ticked on both paths, so a refusal can only come from the code.
        findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        findViewById<View>(R.id.tv_next).performClick()
    }

    @Test
    fun weChatIsAbsentSoThePhoneCodeLogsIn() {
        val default = Robolectric.buildActivity(LoginDefaultActivity::class.java).setup().get()
        default.findViewById<View>(R.id.tv_wx_login).performClick()
        assertEquals("未安装微信，请用手机号登录", ShadowToast.getTextOfLatestToast())
        default.findViewById<View>(R.id.tv_phone_login).performClick()
        // The login screen is built from the intent the default screen started, so it gets the
        // extras the app passes.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(default).nextStartedActivity).setup().get()

        login.fill("13800138000", null)

        await { login.isFinishing.takeIf { it } }
        // The app must store exactly the token the server hands this user.
        assertEquals(MallServer.login(), App.appConfig.token)
        assertEquals("13800138000", App.appConfig.user?.phone)
        await { default.isFinishing.takeIf { it } } // event_login closes the WeChat screen too
    }

    @Test
    fun aWrongCodeShowsTheServerMessageAndStaysLoggedOut() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        login.fill("13800138000", "000000")

        // Waits for any toast to appear, then checks its text.
        await { ShadowToast.getTextOfLatestToast() }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertNull(App.appConfig.token)
        assertFalse(login.isFinishing)
    }
}
