package com.garronex.mall.utils

import android.widget.Toast
import com.exam.combustion.api.ExceptionHandle
import com.garronex.mall.app.App
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer for the app's requests: subclasses take onNext; a failure shows what went wrong (the
 * server's message, or ExceptionHandle's text for a network or data fault) as a toast.
 */
abstract class BaseSubscriber<T> : Observer<T> {

    /**
     * The Disposable is not kept here.
     */
    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        // App.context lets the toast show even after the screen has gone.
        Toast.makeText(App.context, ExceptionHandle.handleException(e), Toast.LENGTH_SHORT).show()
    }

    /**
     * Completion is ignored, so subclasses need only onNext.
     */
    override fun onComplete() {}
}
