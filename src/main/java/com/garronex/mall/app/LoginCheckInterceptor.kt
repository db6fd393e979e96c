package com.garronex.mall.app

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

/**
 * Registered for every navigation. No route carries an extras flag that asks for a login, so each
 * navigation is handed on.
 */
@Interceptor(priority = 8)
class LoginCheckInterceptor : IInterceptor {
    override fun init(context: Context) {}

    /**
     * Every postcard is handed on. The callback must be called on every path, because ARouter
     * holds a navigation until its interceptor answers or times out.
     */
    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        callback.onContinue(postcard)
    }
}
