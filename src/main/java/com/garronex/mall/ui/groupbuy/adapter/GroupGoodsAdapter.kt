package com.garronex.mall.ui.groupbuy.adapter

/**
 * <p>
 * 商品/团购 适配器
 *
 */

class GroupGoodsAdapter
