package com.garronex.mall.ui.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.garronex.mall.data.DataResponse
import com.garronex.mall.net.CheckError
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle3.LifecycleProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Base of all screens. Here type only changes the request in subclasses; BaseLxmcActivity adds the
 * loading dialog for type 1.
 */
open class BaseActivity : AppCompatActivity() {

    // Lets streams stop with this screen: bindToLifecycle() or bindUntilEvent(Lifecycle.Event.ON_DESTROY).
    val provider: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)

    /**
     * Sends the request on the io thread and delivers its data (unwrapped by CheckError; an error
     * code arrives as onError) on the main thread, for as long as this screen lives.
     * type is 0 for a plain request; 1 also shows the loading dialog (see BaseLxmcActivity).
     */
    open fun <T> addRequest(o: Observable<DataResponse<T>>, type: Int = 0): Observable<T> {
        // bindToLifecycle ends the stream at the event matching the one it was subscribed in:
        // subscribed in onCreate, it ends at onDestroy.
        return o.compose(CheckError<T>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(provider.bindToLifecycle<T>())
    }
}
