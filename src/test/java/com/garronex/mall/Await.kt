package com.garronex.mall

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.server.MallServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Idles the main looper until the value is there: requests answer on io threads and deliver on
 * the main thread.
 */
fun <T> await(get: () -> T?): T {
    // Fails after ten seconds.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Runs the main-thread tasks queued so far, including answers posted from io threads.
        shadowOf(Looper.getMainLooper()).idle()
        get()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        // Lets io threads progress before the next idle.
        Thread.sleep(20)
    }
}

/**
 * The server stand-in back at its seed, and ARouter started again on this test's Application: it
 * keeps the first test's otherwise, and the screens it starts are looked for here (see CheckErrorTest).
 */
fun atTheSeed() {
    MallServer.start()
    MallServer.reset()
    // Destroyed first; otherwise init keeps the first test's Application.
    ARouter.getInstance().destroy()
    ARouter.init(RuntimeEnvironment.getApplication())
}

/** The next screen started, past the scanner's camera permission prompt; null when there is none. */
fun nextScreen(): Intent? = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
    .firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

/** ARouter starts a screen after its interceptors, on the main thread: the next one, once it is there. */
fun started(): Intent = await { nextScreen() }

/** The screen the intent names, created and resumed. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/**
 * Makes the request with the tap, then leaves (destroys) the screen before it is answered: the io
 * scheduler holds it until then. The toasts are reset before the answer arrives.
 */
fun ActivityController<*>.leaveBeforeTheAnswer(tap: () -> Unit) {
    val io = TestScheduler()
    // Work put on io waits until triggerActions().
    RxJavaPlugins.setIoSchedulerHandler { io }
    try {
        tap()
        // In lifecycle order, as a user leaving would cause.
        pause().stop().destroy()
        // Only toasts shown after leaving remain to be checked.
        ShadowToast.reset()
        io.triggerActions()
        // Delivers what the io work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    } finally {
        // Restores the real io scheduler even if the tap throws.
        RxJavaPlugins.setIoSchedulerHandler(null)
    }
}

/** The texts that the list's rows show in the view with this id, top to bottom. */
fun RecyclerView.texts(id: Int) = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

/**
 * Takes down the windows still up when a test ends. MainActivity's keyboard fit reads the display
 * on each layout: a picture or an answer that arrives late would lay its window out while
 * Robolectric sets up the next test, before that test has an Application to read the display from.
 */
fun leaveScreens() {
    val windows = WindowManagerGlobal.getInstance()
    // true removes each window at once rather than on a later pass.
    windows.windowViews.forEach { windows.removeView(it, true) }
}
