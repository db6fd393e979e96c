/*
 * Groups six nullable lists for the home page; private setters leave them null unless set inside
 * the class or by reflection.
 */
package com.garronex.mall.data

//首页内容
class HomeContent {
    var advertiseList: List<Advertise>? = null
        private set
    var categoryList: List<Category>? = null
        private set
    var offerList: List<Offer>? = null
        private set
    var productList: List<Product>? = null
        private set
    var shopList: List<Shop>? = null
        private set
    var subjectList: List<Subject>? = null
        private set
}
