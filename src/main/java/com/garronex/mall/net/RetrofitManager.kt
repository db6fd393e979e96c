/*
 * Builds a single, lazily created Retrofit instance over an OkHttp client and exposes the
 * ApiService made from it. Cookies taken from Set-Cookie response headers are stored in
 * App.appConfig. The header interceptor reads that shared state and sends the cookies, along with
 * the stored token, on later requests. Responses are parsed with Gson, and calls are adapted to
 * RxJava2 types.
 */
package com.garronex.mall.net

import com.garronex.mall.app.App
import com.garronex.mall.app.Constant
import com.orhanobut.logger.Logger
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {
    val BASE_URL = "${Constant.HOST}"
    private var retrofit: Retrofit? = null
    private var client: OkHttpClient? = null

    /**
     * Overwrites the stored cookie set with this response's cookies, but only when the response
     * has at least one Set-Cookie header; responses without one keep the earlier set.
     */
    private fun addReceivedCookiesInterceptor() = Interceptor { chain ->
        /**
         * Stores the cookies received in Set-Cookie headers.
         */
        val originResponse: Response? = chain.proceed(chain.request())
        if (originResponse!!.headers("Set-Cookie").isNotEmpty()) {
            Logger.d("Set-Cookie received: " + originResponse.headers("Set-Cookie").size)
            // A HashSet drops repeated header values, so two identical Set-Cookie lines are stored
            // once.
            val cookies = HashSet<String>()
            for (header in originResponse.headers("Set-Cookie")) {
                cookies.add(header)
            }
            App.appConfig.cookies = cookies
        }
        originResponse
    }

    private fun addHeaderInterceptor() = Interceptor { chain ->
        /**
         * Adds the stored cookies and the token to the request headers.
         */
        val appConfig = App.appConfig
        val originRequest = chain.request()
        val builder = originRequest.newBuilder()
        // if cookie exists, add cookie to header
        if (appConfig.cookies != null) {
            // Each stored cookie is sent as its own Cookie header.
            for (cookie: String in appConfig.cookies!!) {
                builder.addHeader("Cookie", cookie)
            }
        }
        // If you have a valid token, add it to header
        if (appConfig.token != null) {
            builder.addHeader("token", appConfig.token)
        }
        chain.proceed(builder.build())
    }


    internal fun getRetrofit(): Retrofit? {
        if (retrofit == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building separate clients.
            synchronized(RetrofitManager::class.java) {
                if (retrofit == null) {
                    val loggingInterceptor = HttpLoggingInterceptor()
                    loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                    // set cache path to store request results
                    val cacheFile = File(App.context.cacheDir, "cache")
                    // The cache size is 50 * 1024 * 1024 = 52,428,800 bytes.
                    val cache = Cache(cacheFile, 50 * 1024 * 1024)
                    // Interceptors run in the order they are added, so the cookie-capturing one is
                    // outermost and sees the response after the header and logging interceptors
                    // have run.
                    client = OkHttpClient.Builder()
                            .addInterceptor(addReceivedCookiesInterceptor())
                            .addInterceptor(addHeaderInterceptor())
                            .addInterceptor(loggingInterceptor)
                            .cache(cache)
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build()
                    retrofit = Retrofit.Builder()
                            .baseUrl(BASE_URL)
                            .client(client!!)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                }
            }
        }
        return retrofit
    }

    /**
     * Built on first access; the !! holds because getRetrofit assigns retrofit before it returns.
     */
    val service: ApiService by lazy {
        getRetrofit()!!.create(ApiService::class.java)
    }
}
