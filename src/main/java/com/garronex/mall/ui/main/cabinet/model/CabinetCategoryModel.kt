/*
 * Holds one category record in which every field is nullable, so readers must handle an absent
 * icon, id, name or count.
 */
package com.garronex.mall.ui.main.cabinet.model

data class CabinetCategoryModel(
    val icon: String?,
    val id: Int?,
    val keywords: String?,
    val level: Int?,
    val name: String?,
    val navStatus: Int?,
    val parentId: Int?,
    val productCount: Int?,
    val productUnit: String?,
    val showStatus: Int?,
    val sort: Int?
)
