/*
 * Carries the challenge, gt and success values, all read-only.
 */
package com.garronex.mall.data

class CaptchaStartResult (
    val challenge: String,
    val gt: String,
    val success:Int
)
