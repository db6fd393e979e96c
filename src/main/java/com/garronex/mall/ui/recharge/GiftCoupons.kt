/*
 * Card's giftCoupons value: a single Int held in property `41`.
 */
package com.garronex.mall.ui.recharge

data class GiftCoupons(
    val `41`: Int
)
