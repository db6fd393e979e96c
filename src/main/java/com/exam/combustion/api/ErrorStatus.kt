/*
 * Numeric status codes: @JvmField entries are mutable static fields for Java, const entries are
 * compile-time constants.
 */
package com.exam.combustion.api

object ErrorStatus {

    @JvmField
    var SUCCESS =  200
    @JvmField
    var AUTHENTICATION_ERROR = 403
    @JvmField
    var CABINET_ERROR  =  888
    @JvmField
    var UNKNOWN_ERROR = 1002
    @JvmField
    var SERVER_ERROR = 1003
    @JvmField
    var NETWORK_ERROR = 1004
    const val API_ERROR = 1005
    const val API_ERROR_CABINET = 888
}
