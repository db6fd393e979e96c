package com.garronex.mall.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Countdown for the "get code" buttons: emits the seconds left once a second, on the main thread,
 * and completes after it reaches 0.
 */
object RxCountDown {
    fun countdown(seconds: Int): Observable<Int> {
        // interval ticks on the computation scheduler. The first value comes one second in, e.g.
        // 60 gives 59, 58, …, 0 over 60 seconds. take(seconds) ends it at 0, and 0 completes with
        // nothing emitted.
        return Observable.interval(1, TimeUnit.SECONDS)
            .map { seconds - 1 - it.toInt() }
            .take(seconds.toLong())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
