/*
 * Mutable holder of session-wide values, all null until assigned.
 */
package com.garronex.mall.data

import java.util.HashSet

class AppConfig {
    var token: String? = null
    var user: User? = null
    var cabinet: Cabinet? = null
    var city: City? = null
    var cookies: HashSet<String>? = null

    fun isLogin(): Boolean {
        return !token.isNullOrEmpty()
    }

    /**
     * Falls back to 0 when no cabinet has been set.
     */
    fun getcabinetId(): Long {
        return cabinet?.id ?: 0
    }
}
