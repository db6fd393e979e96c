package com.garronex.mall.ui.account

import android.text.SpannableString
import android.text.Spanned
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.RoundBackgroundColorSpan

/**
 * The products that take 牛币 (usepoint): the name carries the "牛币抵扣" tag when usePointLimit is
 * positive, with the yuan the points can take off (limit / 10) under it, as SearchProductAdapter
 * shows them.
 */
class IntegrationProductAdapter : BaseQuickAdapter<HomeFindProduct, BaseViewHolder>(R.layout.item_integration_product) {
    override fun convert(helper: BaseViewHolder?, item: HomeFindProduct?) {
        if (helper == null || item == null) return
        ImageUtil.displayImage(helper.getView<ImageView>(R.id.iv_product), item.pic.orEmpty(), 4, R.mipmap.icon_lxmc_default)
        val productName = if ((item.usePointLimit ?: 0) > 0) {
            val spanString = SpannableString("牛币抵扣" + item.name)
            // The span covers characters 0 to 4, the four characters of the "牛币抵扣" prefix;
            // changing the prefix means changing this end.
            spanString.setSpan(RoundBackgroundColorSpan(), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Integer division: a usePointLimit of 125 shows 12 yuan, and the remainder is
            // dropped.
            helper.setText(R.id.tv_coupon_desc, "牛币可抵扣" + LxmcUtils.formatYuanThousands((item.usePointLimit?.div(10)).toString(), true) + "元")
            spanString
        } else {
            // Rows are recycled, so the text is cleared here, or a product without points would
            // show the previous row's text.
            helper.setText(R.id.tv_coupon_desc, "")
            SpannableString(item.name)
        }
        helper.setText(R.id.tv_product, productName)
        helper.setText(R.id.tv_product_price, "¥" + LxmcUtils.formatYuanThousands(item.realPrice.toString(), true))
        helper.itemView.setOnClickListener {
            ARouter.getInstance().build("/app/product_detail")
                .withLong("id", item.id)
                .navigation()
        }
    }
}
