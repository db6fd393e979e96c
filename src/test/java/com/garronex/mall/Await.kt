package com.garronex.mall

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Idles the main looper until the value is there: requests answer on io threads and deliver on
 * the main thread.
 */
fun <T> await(get: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        get()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
