package com.garronex.mall.utils.errorhandler

import android.content.Context

/**
 * The app-wide error handler: the application context and the listener that errors are handed to.
 */
class RxErrorHandler private constructor(val context: Context, val listener: ResponseErrorListener) {

    /**
     * with() is required; the listener is optional, and a later call replaces an earlier one.
     */
    class Builder {
        private var context: Context? = null
        /**
         * Without responseErrorListener, errors go to EMPTY and are dropped.
         */
        private var listener: ResponseErrorListener = ResponseErrorListener.EMPTY

        fun with(context: Context) = apply { this.context = context }

        fun responseErrorListener(listener: ResponseErrorListener) = apply { this.listener = listener }

        /**
         * Building without with() throws IllegalStateException.
         */
        fun build() = RxErrorHandler(context ?: throw IllegalStateException("context is required"), listener)
    }

    companion object {
        /**
         * Static, so Java calls RxErrorHandler.builder() without Companion.
         */
        @JvmStatic
        fun builder() = Builder()
    }
}
