/*
 * Home list row of content type wrapping one replaceable content group.
 */
package com.garronex.mall.ui.main.model

class HomeContentEntity(var homeContent: HomeContentModel) :
    HomeEntity() {

    override fun getItemType(): Int {
        return HomeEntityType.CONTENT
    }



    }
