/*
 * Groups what one home screen needs: city, categories, content, ads, notices, and banner lists
 * keyed by string.
 */
package com.garronex.mall.ui.main.model

import com.garronex.mall.data.Advertise
import com.garronex.mall.data.Category
import com.garronex.mall.data.City

/**
 * Only notice and banner lack defaults, so callers must always pass them, even as null.
 */
class NewHomeModel(
        val city: City? = null,
        val categories: List<Category>? = null,
        val content: List<HomeContentModel>? = null,
        val advertise: List<Advertise>? = null,
        val notice: List<Advertise>?,
        val banner: HashMap<String, ArrayList<Advertise>>?
)
