/*
 * Abstract base for product-detail list items; subclasses supply getItemType.
 */
package com.garronex.mall.ui.product.model

import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class ProductDetailEntity : MultiItemEntity
