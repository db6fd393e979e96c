/*
 * Runtime exception carrying an optional numeric error code, which only the two-argument
 * constructor sets.
 */
package com.exam.combustion.api

class ApiException : RuntimeException {

    var mErrorCode: Int?=null

    constructor(message : String) : super(Throwable(message))
    constructor(code : Int,errormessage : String?) : super(errormessage){
        mErrorCode = code
    }

    fun isTokenExpried() : Boolean{
        // True only when the stored code is 1001.
        return mErrorCode!=null&&mErrorCode == 1001
    }
}
