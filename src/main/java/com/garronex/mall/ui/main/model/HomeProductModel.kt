package com.garronex.mall.ui.main.model

/**
 * Product record for the home screen. Every property is non-nullable and has no default, so
 * building one in code takes a value for each field. Because this is a data class, equals,
 * hashCode and copy cover all properties, so two instances with the same id but a different stock
 * or price are not equal. Change a field to invalidate list diffing or set membership. Most flags,
 * such as publishStatus, newStatus, isGroup and deleteStatus, are Int, and callers must compare
 * them as numbers. Only groupBuyingStart is a Boolean. Prices and balances are Double, so sums
 * like price plus bonus can carry binary rounding and should be rounded before display.
 */
data class HomeProductModel(
    val albumPics: String,                  // 画册图片连接
    val auditStatus: Int,                   // 审核状态
    val bizAddress: String,                 // 商家地点
    val bizId: Int,                         // 商家编号
    val bizName: String,                    // 商家名称
    val bizPhone: String,                   // 商家手机
    val bonus: Double,                      // 金额
    val brandName: String,                  // 品牌名称
    val deleteStatus: Int,                  // 删除状态
    val deliveryTime: String,               // 发货时间
    val description: String,                // 商品描述
    val detailDesc: String,                 // 详细描述
    val detailHtml: String,                 // 产品详情网页内容
    val detailMobileHtml: String,           // 移动端网页详情
    val detailTitle: String,                // 详情标题
    val feightTemplateId: Int,              // 运费模板id
    val giftGrowth: Int,                    // 赠送的成长值
    val giftPoint: Int,                     // 赠送的积分
    val giftVipCardId: Int,                 // 赠送vip卡ID
    val groupBuyingStart: Boolean,          // 拼团发起状态
    val groupCategoryId: Int,               // 拼团分类ID
    val id: Int,
    val inCabinet: Int,                      // 当前商品是否可以入柜
    val isGroup: Int,                       // 是否拼团标识
    val keywords: String,                   // 关键字
    val likeVote: Int,                      // 点赞投票
    val lowStock: Int,                      // 库存预警值
    val name: String,                       // 商品名称
    val newStatus: Int,                     // 是否为新品
    val note: String,
    val originalPrice: Double,              // 市场价
    val pic: String,                        // 展示图
    val previewStatus: Int,                 // 是否为预告商品
    val price: Double,                      // 销售价
    val productCategoryId: Int,             // 商品分类id
    val productCategoryName: String,        // 商品分类名称
    val productSn: String,                  // 货号
    val publishStatus: Int,                 // 上架状态
    val realPrice: Double,                  // 预估价
    val recommandStatus: Int,               // 是否为推荐商品
    val returnBalance: Double,              // 返回余额
    val sale: Int,                          // 销量
    val serviceIds: String,                 // 服务的编号
    val shareReturnBalance: Double,         // 分享返回余额
    val shopId: Int,                        // 商家id
    val sort: Int,                          // 排序
    val stock: Int,                         // 库存
    val subTitle: String,                   // 副标题
    val supportBalanceStatus: Int,          // 是否可以充值
    val takeInCabinet: Int,                  // 当前商品充值后是否可以入柜
    val unit: String,                       // 单位
    val useCouponStatus: Int,               // 是否使用优惠卷
    val usePointLimit: Int,                 // 限制使用的积分数
    val vendor: String,                     // 供应商
    val vendorProductId: Int,               // 供应商产品id
    val verifyStatus: Int,                  // 券核实状态
    val vipDiscount: Int,                   // vip折扣
    val vipPrice: Double,                   // vip价格
    val weight: Double                      // 重量
)
