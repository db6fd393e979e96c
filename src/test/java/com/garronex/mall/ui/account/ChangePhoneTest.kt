package com.garronex.mall.ui.account

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.await
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.server.MallServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** UpdatePhoneActivity (/app/update_phone, from the settings): the old phone's code, then the new phone's. */
@RunWith(RobolectricTestRunner::class)
class ChangePhoneTest {

    @Before
    fun setUp() {
        MallServer.start()
        MallServer.reset()
        // The user comes from the real service, so the screen shows the phone the server holds.
        App.appConfig.token = MallServer.login()
        App.appConfig.user = RetrofitManager.service.currentUser().blockingFirst().data
    }

    /**
     * This takes the lock every test holds around the server's data, so the test never reads it
     * halfway through a change.
     */
    private fun phone() = synchronized(MallServer::class.java) {
        MallServer.data().getAsJsonArray("users")[0].asJsonObject["phone"].asString
    }

    /** Passes the captcha and has the code sent to the phone in the box; the code the server issued. */
    private fun Activity.sendCode(phone: String): String {
        findViewById<View>(R.id.tv_get_code).performClick()
        return await { MallServer.authCode(phone) }
    }

    /** Enters the code and taps the button; the toast it shows when refused. */
    private fun Activity.next(code: String, refused: Boolean): String? {
        // Counting the toasts first keeps a toast left from an earlier step from passing as this
        // refusal.
        val toasts = ShadowToast.shownToastCount()
        findViewById<EditText>(R.id.et_verify_code).setText(code)
        findViewById<View>(R.id.tv_next).performClick()
        // An accepted code shows no toast to wait for, so the caller waits on the screen instead.
        return if (refused) await { ShadowToast.getTextOfLatestToast().takeIf { ShadowToast.shownToastCount() > toasts } } else null
    }

    @Test
    fun theOldPhonesCodeThenTheNewPhonesCodeChangeThePhoneAndWrongCodesChangeNothing() {
        val old = phone()
        val activity = Robolectric.buildActivity(UpdatePhoneActivity::class.java).setup().get()
        val box = activity.findViewById<EditText>(R.id.et_phone_num)
        assertEquals(old, box.text.toString())
        // The old phone is shown but locked until its code checks out.
        assertFalse(box.isEnabled)
        activity.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true

        val code = activity.sendCode(old)
        assertEquals("验证码错误", activity.next("000000", true))
        // A wrong code keeps the box locked on the old number.
        assertFalse(box.isEnabled)

        activity.next(code, false)
        // The second step unlocks the box and empties it for the new number.
        await { box.isEnabled.takeIf { it } }
        assertEquals("", box.text.toString())
        assertEquals("确认", activity.findViewById<TextView>(R.id.tv_next).text.toString())

        box.setText("13300133000")
        Thread.sleep(1100) // the code button takes one tap a second
        val newCode = activity.sendCode("13300133000")
        assertEquals("验证码错误", activity.next("000000", true))
        // A wrong code for the new phone leaves the stored phone unchanged.
        assertEquals(old, phone())

        activity.next(newCode, false)
        await { activity.isFinishing.takeIf { it } }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("13300133000", phone())
    }
}
