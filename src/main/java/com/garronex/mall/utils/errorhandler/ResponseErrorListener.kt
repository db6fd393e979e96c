package com.garronex.mall.utils.errorhandler

import android.content.Context

/**
 * Handles an error that reached the RxJava streams of the app.
 */
interface ResponseErrorListener {
    /**
     * Called with the context the handler was built with.
     */
    fun handleResponseError(context: Context, t: Throwable)

    companion object {
        // A field, so Java reads ResponseErrorListener.EMPTY directly.
        @JvmField
        val EMPTY: ResponseErrorListener = object : ResponseErrorListener {
            // Drops the error.
            override fun handleResponseError(context: Context, t: Throwable) {}
        }
    }
}
