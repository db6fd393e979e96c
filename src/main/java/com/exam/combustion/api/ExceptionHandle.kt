/*
 * Turns failures from network calls into a user-facing message and a numeric code. handleException
 * maps the exception type to a message, stores the message and code in the companion's shared
 * errorCode and errorMsg fields, and returns the message. handle wraps a throwable in an
 * ApiException, reading an HTTP error body as a DataResponse or otherwise delegating to
 * handleException. Because the fields are shared, errorCode reflects the most recent call.
 */
package com.exam.combustion.api

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.garronex.mall.data.DataResponse
import com.orhanobut.logger.Logger
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import org.json.JSONException
import retrofit2.adapter.rxjava2.HttpException

class ExceptionHandle{

    companion object{
        /**
         * Starts as UNKNOWN_ERROR and is overwritten by every handleException call and by each
         * parsed HTTP error body.
         */
        var errorCode : Int = ErrorStatus.UNKNOWN_ERROR
        var errorMsg : String = "请求失败，请稍后重试"
        fun handleException(e : Throwable) : String{
            e.printStackTrace()
            when(e){
                is SocketTimeoutException -> {
                    Logger.e("TAG","网络连接异常: ${e.message}")
                    errorMsg = "网络连接异常"
                    errorCode = ErrorStatus.NETWORK_ERROR
                }
                is ConnectException -> {
                    Logger.e("TAG","网络连接异常: ${e.message}")
                    errorMsg = "网络连接异常"
                    errorCode = ErrorStatus.NETWORK_ERROR
                }

                is JsonParseException,is JSONException,is ParseException -> {
                    Logger.e("TAG","数据解析异常: ${e.message}")
                    errorMsg = "数据解析异常"
                    errorCode = ErrorStatus.SERVER_ERROR
                }
                is ApiException -> {
                    // Passes the exception's own message through; a null message becomes the text
                    // "null".
                    errorMsg = e.message.toString()
                    errorCode = ErrorStatus.SERVER_ERROR
                }

                is UnknownHostException -> {
                    Logger.e("TAG","网络连接异常: ${e.message}")
                    errorMsg = "网络连接异常"
                    errorCode = ErrorStatus.NETWORK_ERROR
                }

                is IllegalArgumentException -> {
                    errorMsg = "参数错误"
                    errorCode = ErrorStatus.SERVER_ERROR
                }

                else -> {
                    // Logging is wrapped so that a failure while logging can't stop the fallback
                    // message and code from being set.
                    try {
                        Logger.e("TAG","错误: ${e.message}")
                    } catch ( e : Exception) {
                        Logger.e("TAG","未知错误Debug调试 ")
                    }
                    errorMsg = "未知错误，可能抛锚了吧~"
                    errorCode = ErrorStatus.UNKNOWN_ERROR
                }
            }
            return errorMsg
        }

        /**
         * Returns null when the HTTP error body can't be read or is no DataResponse (none, or an
         * HTML page).
         */
        fun handle(throwable : Throwable) : ApiException? {
            // 如果是http异常
            if (throwable is HttpException){
                val httpException : HttpException = throwable

                try {
                    // errorBody().string() consumes the body, so it can be read only once per
                    // response.
                    val response : DataResponse<*> = Gson().fromJson(httpException.response()?.errorBody()?.string(),DataResponse::class.java)

                    // Only errorCode is updated here; errorMsg keeps whatever an earlier call
                    // left.
                    errorCode = response.code
                    return ApiException(response.code, response.message)
                } catch (e : Exception) {
                    e.printStackTrace()
                    return null
                }
            } else {
                val msg = handleException(throwable)

                // Every non-HTTP failure is tagged NETWORK_ERROR whatever code handleException
                // stored. For example, a JSONException stores SERVER_ERROR (1003) in errorCode,
                // but the returned exception carries 1004.
                return ApiException(ErrorStatus.NETWORK_ERROR,msg)
            }
        }

    }


}
