/*
 * Holds one product's details as a Kotlin data class with no behaviour of its own. Most values are
 * fixed at construction, but the flash promotion fields, realStock, cabinetId, promotionMessage
 * and sharePic are var and can be reassigned afterwards.
 */
package com.garronex.mall.ui.product.model

/**
 * No constructor parameter has a default, so every property must be passed, and only skuId and the
 * flash promotion count, limit and price accept null. The generated equals, hashCode and copy
 * cover all properties, including the var ones. Reassigning one of those therefore changes
 * equality and hash code, which matters if an instance is a key in a hash-based set or map. Dates
 * stay plain strings and are not parsed here.
 */
data class ProductInfoModel(
    val albumPics: String,
    val auditStatus: Int,
    val bonus: Double,
    val parentBonus: Double,
    val brandName: String,//品牌名称
    val canPublish: Int,
    val deleteStatus: Int,
    val deliveryTime: String,
    val description: String,
    val detailDesc: String,
    val detailHtml: String,
    val detailMobileHtml: String,
    val detailTitle: String,
    val expressAmount: Int,
    val expressStatus: Int,
    val feightTemplateId: Int,
    val giftGrowth: Int,
    val giftPoint: Int,
    val giftVipCardId: Int,
    val groupBuyingStart: Boolean,
    val groupCategoryId: Int,
    val groupEndDate: String,
    val groupId: Int,
    val groupPrice: Double,
    val groupStartDate: String,
    val groupTargetSkuCount: Int,
    val id: Int,
    val inCabinet: Int,
    val isGroup: Int,
    val keywords: String,
    val likeVote: Int,
    val lowStock: Int,
    val name: String,
    val newStatus: Int,
    val note: String,
    val originalPrice: Double,
    val pic: String,
    val previewStatus: Int,
    val price: Double,
    val productCategoryId: Int,
    val productCategoryName: String,
    val productSn: String,
    val publishStatus: Int,
    val realPrice: Double,
    val recommandStatus: Int,
    val returnBalance: Double,
    val sale: Int,
    val serviceIds: String,
    val shareReturnBalance: Int,
    val shopId: Int,
    val sort: Int,
    val stock: Int,
    val subTitle: String,//副标题
    val supportBalanceStatus: Int,
    val takeInCabinet: Int,
    val unit: String,
    val useCouponStatus: Int,
    val usePointLimit: Int,
    val vendor: String,
    val vendorProductId: Int,
    val verifyStatus: Int,
    val vipDiscount: Int,
    val vipPrice: Double,
    val weight: Double,

    val skuId: Long?,
    var flashPromotionCount: Long?,
    var flashPromotionLimit: Long?,
    var flashPromotionPrice: Double?,
    var flashStartDate:String,//秒杀开始时间
    var flashEndDate:String,//秒杀结束时间

    var realStock:Long,

    var cabinetId:Int,

    var promotionMessage:String,
    var sharePic:String
)
