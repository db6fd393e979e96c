package com.exam.combustion.api

import com.google.gson.JsonParseException
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import retrofit2.adapter.rxjava2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Robolectric, so code touching Android classes runs on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class ExceptionHandleTest {

    @Test
    fun eachFaultGetsItsMessage() {
        assertEquals("网络连接异常", ExceptionHandle.handleException(SocketTimeoutException()))
        assertEquals("网络连接异常", ExceptionHandle.handleException(ConnectException()))
        // errorCode holds the last call's category, here a network fault.
        assertEquals(ErrorStatus.NETWORK_ERROR, ExceptionHandle.errorCode)
        assertEquals("数据解析异常", ExceptionHandle.handleException(JsonParseException("bad")))
        // An ApiException's own message comes back unchanged.
        assertEquals("库存不足", ExceptionHandle.handleException(ApiException(1005, "库存不足")))
        assertEquals("未知错误，可能抛锚了吧~", ExceptionHandle.handleException(IllegalStateException()))
        assertEquals(ErrorStatus.UNKNOWN_ERROR, ExceptionHandle.errorCode)
    }

    /**
     * A 502 response with the given content type and body.
     */
    private fun httpError(type: String, body: String) =
        HttpException(Response.error<Any>(502, ResponseBody.create(MediaType.parse(type), body)))

    @Test
    fun anHttpErrorGivesTheServersCodeAndAnErrorPageOrNoBodyGivesNone() {
        // A JSON error body gives its code and message. handle() may return null, hence !!.
        val api = ExceptionHandle.handle(httpError("application/json", """{"code":401,"message":"暂未登录"}"""))!!
        assertEquals(401, api.mErrorCode)
        assertEquals("暂未登录", api.message)
        // An HTML page or an empty body gives no ApiException.
        assertNull(ExceptionHandle.handle(httpError("text/html", "<html><body>502 Bad Gateway</body></html>")))
        assertNull(ExceptionHandle.handle(httpError("text/html", "")))
    }
}
