/*
 * One named content group with icon, ordering value and its product list.
 */
package com.garronex.mall.ui.main.model

class HomeContentModel(
    val id: Int,
    val groupCategoryId: Int,
    val showStatus: Int,
    val createTime: String,
    val sort: Int,
    val name: String,
    val icon: String,
    val products: List<HomeProductBean>
)
