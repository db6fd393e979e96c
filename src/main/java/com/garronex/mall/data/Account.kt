/*
 * Holds a single nullable, mutable id that stays null until assigned.
 */
package com.garronex.mall.data

class Account {
    /**
     * 登录信息
     */
    var id: String? = null
}
