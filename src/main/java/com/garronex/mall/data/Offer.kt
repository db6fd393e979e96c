/*
 * Holds one offer's fields, which are all read-only except published, so a holder can change that
 * flag in place after creation.
 */
package com.garronex.mall.data

class Offer (
    val cityId: String,
    val endTime: String,
    val id: Long,
    val name: String,
    val originalPrice: Double,
    val productId: Long,
    val publishOfferId: Long,
    var published: Boolean,
    val saledSkuCount: Int,
    val specialPrice: Double,
    val status: Int,
    val targetSkuCount: Int,
    val pic: String,
    val groupId: Long,
    val groupName: String
) {

}
