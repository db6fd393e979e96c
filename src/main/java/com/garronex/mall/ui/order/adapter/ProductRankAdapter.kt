/*
 * Binds each Product in a ranking list to a row with a circular image, its name, its quantity and
 * a like/unlike icon pair that reflects the product's vote. Both icons are registered for child
 * clicks, so the screen that owns the adapter can change the vote.
 */
package com.garronex.mall.ui.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Product
import com.garronex.mall.utils.ImageUtil

/**
 * @Description : 商品排名适配器
 */
class ProductRankAdapter :BaseQuickAdapter<Product, BaseViewHolder>(R.layout.goods_rank_item) {

    override fun convert(helper: BaseViewHolder, item: Product) {
        ImageUtil.displayCircleImage(helper.getView(R.id.iv_goods_img), item.productPic, R.drawable.white)
        helper.setText(R.id.tv_goods_name, item.productName)
        helper.setText(R.id.tv_goods_num, "${item.productQuantity ?: 0}")
        // Only a likeVote of 1 lights the like icon. Any other value lights the unlike icon, so
        // exactly one of the two is always shown as on.
        when (item.likeVote) {
            1 ->{
                helper.setImageResource(R.id.like,R.drawable.like_on)
                helper.setImageResource(R.id.unlike,R.drawable.unlike_off)
            }
            else ->{
                helper.setImageResource(R.id.like,R.drawable.like_off)
                helper.setImageResource(R.id.unlike,R.drawable.unlike_on)
            }
        }
        // The adapter's item-child listener receives the clicked view id, which tells a like tap
        // from an unlike tap.
        helper.addOnClickListener(R.id.like)
        helper.addOnClickListener(R.id.unlike)
    }
}
