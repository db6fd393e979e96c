/*
 * Binds Profit records to profit_item rows. The picture and name come from the nested product, the
 * two prices from the nested offer, and the two extra text lines from the mutable type field.
 */
package com.garronex.mall.ui.groupbuy.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Profit
import com.garronex.mall.utils.priceFormat1zero
import com.garronex.mall.utils.ImageUtil

/**
 * <p>
 * 收益列表 适配器，类型：0 显示待发/已发单数，其他显示成交额与收益
 *
 */

class ProfitAdapter() : BaseQuickAdapter<Profit, BaseViewHolder>(R.layout.profit_item) {
    /**
     * Each bind reads this field, so changing it only affects rows bound afterwards.
     */
    var type = 0

    override fun convert(helper: BaseViewHolder, item: Profit) {
        ImageUtil.displayImage(helper.getView<ImageView>(R.id.iv_goods_img), item.product?.pic, R.drawable.white)
        helper.setText(R.id.tv_goods_name, item.product?.name)
        // A null offer makes let return null, and string concatenation then shows "团购价null".
        helper.setText(R.id.tv_goods_price, "团购价" + item.offer?.let { it.specialPrice.priceFormat1zero(true) }) //售价
        var tvOriginalPrice = helper.getView<TextView>(R.id.tv_goods_originalprice)
        tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
        // A null offer gives the text "null", because toString is called on the nullable result.
        helper.setText(R.id.tv_goods_originalprice, item.offer?.let { it.originalPrice.priceFormat1zero(true) }.toString()) //原价
        if (type == 0) {
            // For example, orderCount 3 and takedCount 5 read "待发：3单" and "已发：5单".
            helper.setText(R.id.ext_txt1, "待发：" + item.orderCount + "单")
            helper.setText(R.id.ext_txt2, "已发：" + item.takedCount + "单")
        } else {
            // For example, volume 120 and bonus 5 read "成交额:120元 返现5%".
            helper.setText(R.id.ext_txt1, "成交额:" + item.volume + "元 返现" + item.bonus + "%")
            helper.setText(R.id.ext_txt2, "收益:" + item.profit)
        }
    }

}
