/*
 * Reports whether a cart operation succeeded, with a message only on failure.
 */
package com.garronex.mall.ui.cart

interface ICartHelperCallback {
    fun onSuccess()
    fun onFail(message: String)
}
