/*
 * Generic reply envelope where code starts at 0, and message and data stay null until set.
 */
package com.garronex.mall.data

class DataResponse<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null
}
