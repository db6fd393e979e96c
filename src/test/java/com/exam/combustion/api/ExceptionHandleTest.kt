package com.exam.combustion.api

import com.google.gson.JsonParseException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ConnectException
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class ExceptionHandleTest {

    @Test
    fun eachFaultGetsItsMessage() {
        assertEquals("网络连接异常", ExceptionHandle.handleException(SocketTimeoutException()))
        assertEquals("网络连接异常", ExceptionHandle.handleException(ConnectException()))
        assertEquals(ErrorStatus.NETWORK_ERROR, ExceptionHandle.errorCode)
        assertEquals("数据解析异常", ExceptionHandle.handleException(JsonParseException("bad")))
        assertEquals("库存不足", ExceptionHandle.handleException(ApiException(1005, "库存不足")))
        assertEquals("未知错误，可能抛锚了吧~", ExceptionHandle.handleException(IllegalStateException()))
        assertEquals(ErrorStatus.UNKNOWN_ERROR, ExceptionHandle.errorCode)
    }
}
