/*
 * Read-only triple of challenge, seccode and validate strings, with underscored names kept as
 * written.
 */
package com.garronex.mall.data

class Captchaverify (
    val geetest_challenge: String,
    val geetest_seccode: String,
    val geetest_validate:String
)
