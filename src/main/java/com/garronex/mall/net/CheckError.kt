/*
 * Unwraps DataResponse envelopes in an RxJava stream. A success code is replaced by its data, and
 * any other code becomes an ApiException carrying that code and the message, or "error" when the
 * message is null.
 */
package com.garronex.mall.net

import com.alibaba.android.arouter.launcher.ARouter
import com.exam.combustion.api.ApiException
import com.exam.combustion.api.ErrorStatus
import com.garronex.mall.data.DataResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class CheckError<T> : ObservableTransformer<DataResponse<T>, T> {
    override fun apply(upstream: Observable<DataResponse<T>>): ObservableSource<T> {
        return upstream.flatMap {
            if (it.code == ErrorStatus.AUTHENTICATION_ERROR) {
                // is authentication error
                ARouter.getInstance().build("/app/login_by_wx").navigation()
                // The login route is opened first, but the error is still emitted, so the caller's
                // chain fails as well.
                Observable.error(ApiException(it.code, it.message ?: "error"))
            } else if (it.code != ErrorStatus.SUCCESS) {
                Observable.error(ApiException(it.code, it.message ?: "error"))
            } else {
                Observable.just(it.data)
            }
        }
    }
}
