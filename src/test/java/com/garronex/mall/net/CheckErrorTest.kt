package com.garronex.mall.net

import com.alibaba.android.arouter.launcher.ARouter
import com.exam.combustion.api.ApiException
import com.garronex.mall.await
import com.garronex.mall.ui.account.LoginDefaultActivity
import com.garronex.mall.data.DataResponse
import io.reactivex.Observable
import org.junit.Test
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckErrorTest {

    /**
     * Wraps one response in a single-item stream and passes it through CheckError. test()
     * subscribes at once, so the result can be asserted right away.
     */
    private fun check(code: Int, message: String?, data: String?) =
        Observable.just(DataResponse<String>().also { it.code = code; it.message = message; it.data = data })
            .compose(CheckError<String>()).test()

    @Test
    fun successUnwrapsToItsData() {
        check(200, "ok", "order-1").assertResult("order-1")
    }

    @Test
    fun errorCodesFailWithTheServerMessage() {
        check(1005, "库存不足", null).assertError { it is ApiException && it.message == "库存不足" }
    }

    @Test
    fun theAuthenticationCodeOpensTheLoginRouteAndFails() {
        val app = RuntimeEnvironment.getApplication()
        // Sets ARouter up again on this test's application, so the navigation CheckError starts
        // for 403 can find the login route.
        ARouter.getInstance().destroy()
        ARouter.init(app)
        // 403 fails the stream with the server's message and also opens the login screen.
        check(403, "请先登录", null).assertError { it is ApiException && it.message == "请先登录" }
        // the interceptors run off the main thread, then the activity starts on it
        assertEquals(LoginDefaultActivity::class.java.name, await { shadowOf(app).nextStartedActivity }.component!!.className)
    }
}
