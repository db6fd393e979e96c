/*
 * Binds the mixed rows of the home screen list (banner, category, shortcut icons, cabinet entry,
 * flash sale, content block, product card and group-buy strip) to their layouts. The init block
 * maps each HomeEntityType to a layout, and convert then sends each row to a bind method picked by
 * its view type. Each bind method casts the entity to its own model class, fills the row's views
 * and sets click handlers. Most handlers open a screen through ARouter by path, the cabinet
 * handler posts a LiveEventBus event instead, and the add-to-cart buttons go through CartHelper.
 */
package com.garronex.mall.ui.main

import android.graphics.Paint
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.Constant
import com.garronex.mall.data.Advertise
import com.garronex.mall.ui.cart.CartHelper
import com.garronex.mall.ui.main.model.HomeBannerEntity
import com.garronex.mall.ui.main.model.HomeCategoryEntity
import com.garronex.mall.ui.main.model.HomeContentEntity
import com.garronex.mall.ui.main.model.HomeEntityType
import com.garronex.mall.ui.main.model.HomeFlashEntity
import com.garronex.mall.ui.main.model.HomeGroupEntity
import com.garronex.mall.ui.main.model.HomeProductEntity
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.AdvertiseImageHolderView
import com.garronex.mall.view.RoundBackgroundColorSpan
import com.garronex.mall.view.home.HomeContentView
import com.garronex.mall.view.home.HomeFlashView

class NewHomeAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Each entity's item type must be registered here, or the base adapter has no layout to
     * inflate for that row.
     */
    init {
        addItemType(HomeEntityType.BANNER, R.layout.item_home_banner)
        addItemType(HomeEntityType.CATEGORY, R.layout.item_home_category)
        addItemType(HomeEntityType.RECHARGE, R.layout.item_home_recharge)
        addItemType(HomeEntityType.CABINET, R.layout.item_home_cabinet)
        addItemType(HomeEntityType.FLASH, R.layout.item_home_flash)
        addItemType(HomeEntityType.CONTENT, R.layout.item_home_content)
        addItemType(HomeEntityType.PRODUCT, R.layout.item_home_product)
        addItemType(HomeEntityType.GROUP, R.layout.item_home_group)
    }

    /**
     * Dispatches on the holder's view type, which the base adapter derives from the registered
     * item types, so a bind method only ever receives the entity class matching its layout;
     * unknown types are left unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper?.itemViewType) {
            HomeEntityType.BANNER -> bindBanner(helper, item)
            HomeEntityType.CATEGORY -> bindCategory(helper, item)
            HomeEntityType.RECHARGE -> bindRecharge(helper, item)
            HomeEntityType.CABINET -> bindCabinet(helper, item)
            HomeEntityType.FLASH -> bindFlash(helper, item)
            HomeEntityType.CONTENT -> bindContent(helper, item)
            HomeEntityType.PRODUCT -> bindProduct(helper, item)
            HomeEntityType.GROUP -> bindGroup(helper, item)
            else -> {

            }
        }
    }

    /**
     * Each bind creates a new horizontal ProductAdapter, so a recycled row never keeps a previous
     * group's items; a null list leaves the strip empty.
     */
    private fun bindGroup(helper: BaseViewHolder, item: MultiItemEntity?) {
        helper.getView<ImageView>(R.id.iv_group_more).setOnClickListener {
            ARouter.getInstance().build("/app/group_product").navigation()
        }
        val rvGroup = helper.getView<RecyclerView>(R.id.rv_group)
        rvGroup.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val productAdapter = ProductAdapter()
        rvGroup.adapter = productAdapter
        (item as? HomeGroupEntity)?.run {
            this.list?.let {
                productAdapter.setNewData(it)
            }
        }
    }

    private fun bindContent(helper: BaseViewHolder, item: MultiItemEntity?) {
        (item as HomeContentEntity).run {
            helper.getView<HomeContentView>(R.id.hcv).setData(this.homeContent.icon, this.homeContent.products)
        }
    }

    /**
     * A null or mismatched item is skipped, leaving the flash view with whatever it last showed.
     */
    private fun bindFlash(helper: BaseViewHolder, item: MultiItemEntity?) {
        (item as? HomeFlashEntity)?.let {
            helper.getView<HomeFlashView>(R.id.hfv).setData(it.homeFlashList)
        }
    }

    /**
     * The label shows a fixed prefix plus the current cabinet's name only when that name is
     * non-empty; otherwise it is cleared, so a recycled row never keeps a stale name.
     */
    private fun bindCabinet(helper: BaseViewHolder, item: MultiItemEntity?) {
        var cabinetName: String = ""
        if (!TextUtils.isEmpty(LxmcUtils.getCabinet()?.name)) {
            cabinetName = "智慧便利店 ${LxmcUtils.getCabinet()?.name}"
        }
        helper.setText(R.id.tv_home_cabinet, cabinetName)
        // The row does not navigate itself; it posts on the "event_go_cabinet" channel, so the
        // move to the cabinet screen depends on an observer of that channel.
        helper.getView<LinearLayout>(R.id.ll_home_cabinet).setOnClickListener {
            LiveEventBus
                .get()
                .with("event_go_cabinet", String::class.java)
                .post("event_go_cabinet")
        }
    }

    /**
     * The three shortcut icons carry no data from the item; they only route to fixed paths.
     */
    private fun bindRecharge(helper: BaseViewHolder, item: MultiItemEntity?) {
        helper.getView<ImageView>(R.id.iv_home_recharge).setOnClickListener {
            ARouter.getInstance().build("/app/recharge").navigation()
        }
        helper.getView<ImageView>(R.id.iv_home_sign).setOnClickListener {
            ARouter.getInstance().build("/app/integration").navigation()
        }
        helper.getView<ImageView>(R.id.iv_home_coupon).setOnClickListener {
            ARouter.getInstance().build("/app/coupon_available").navigation()
        }
    }

    private fun bindProduct(helper: BaseViewHolder, item: MultiItemEntity?) {
        val productEntity = item as HomeProductEntity?
        productEntity?.run {
            ImageUtil.displayImage(helper.getView<ImageView>(R.id.iv_product), this.homeProduct.pic
                ?: "", 4, R.mipmap.icon_lxmc_default)
            if (this.homeProduct.groupBuyingStart == true) {
                helper.setVisible(R.id.rl_addcart, false)
            } else {
                helper.setVisible(R.id.rl_addcart, false)
            }
            // Exactly one of three price layouts is applied: group-buy badge, struck-through
            // original price, or no label. Each branch sets every property it relies on, because
            // the holder may be recycled from a row that took a different branch.
            if (this.homeProduct.groupBuyingStart == true) {
                //划线价设置
                helper.setVisible(R.id.tv_price_label, true)
                helper.getView<TextView>(R.id.tv_price_label).background =
                    ContextCompat.getDrawable(mContext, R.drawable.bg_price_label)
                // Assigning flags replaces the whole set, which also removes any strike-through
                // left by an earlier non-group-buy bind of this view.
                helper.getView<TextView>(R.id.tv_price_label).paint.flags =
                    Paint.ANTI_ALIAS_FLAG
                helper.setText(R.id.tv_price_label, "拼团价")
                helper.setTextColor(R.id.tv_price_label,
                    ContextCompat.getColor(mContext, R.color.color_e23a47))
                // The shown price is the group price here, whereas the other two branches show the
                // regular price.
                helper.setText(R.id.tv_product_price,
                    "¥".plus(LxmcUtils.formatYuanThousands(this.homeProduct.groupPrice.toString(), true)))
            } else {
                // A null original price counts as 0, and no strike-through label is shown.
                if ((this.homeProduct.originalPrice ?: 0.0) > 0.0) {
                    helper.setVisible(R.id.tv_price_label, true)
                    helper.getView<TextView>(R.id.tv_price_label).background = null
                    // The original price is shown raw, unlike the formatted current price, e.g.
                    // original 99.0 and price 79.0 give a struck label built from 99.0 and a
                    // current price from formatYuanThousands of "79.0".
                    helper.getView<TextView>(R.id.tv_price_label).paint.flags =
                        Paint.STRIKE_THRU_TEXT_FLAG
                    helper.setText(R.id.tv_price_label, "¥".plus(this.homeProduct.originalPrice))
                    helper.setTextColor(R.id.tv_price_label,
                        ContextCompat.getColor(mContext, R.color.color_c1c1c1)
                    )
                    helper.setText(R.id.tv_product_price,
                        "¥".plus(LxmcUtils.formatYuanThousands(this.homeProduct.price.toString(), true)))
                } else {
                    helper.setVisible(R.id.tv_price_label, false)
                    helper.setText(R.id.tv_product_price,
                        "¥".plus(LxmcUtils.formatYuanThousands(this.homeProduct.price.toString(), true)))
                }
            }

            //产品标题
            var titleStr: SpannableString
            // A positive point limit prefixes a four-character tag to the title, which the span
            // covers (indices 0 to 4), and shows a line with the deductible amount as the limit
            // divided by 10, e.g. 50 gives 5.
            if ((homeProduct.usePointLimit ?: 0) > 0) {
                titleStr =
                    SpannableString("牛币抵扣".plus(homeProduct.name))
                titleStr.setSpan(RoundBackgroundColorSpan(), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.tv_coupon_desc,
                    "牛币可抵扣".plus(LxmcUtils.formatYuanThousands((homeProduct.usePointLimit?.div(10)).toString(), true)).plus(
                        "元"))
                helper.setGone(R.id.tv_coupon_desc, true)
            } else {
                titleStr =
                    SpannableString(homeProduct.name)
                helper.setText(R.id.tv_coupon_desc,
                    "")
                // Both the text and the visibility are reset so a recycled row drops the deduction
                // line from an earlier product.
                helper.setGone(R.id.tv_coupon_desc, false)
            }

            helper.setText(R.id.tv_product, titleStr)

            helper.setVisible(R.id.tv_vip_price,
                (this.homeProduct.vipPrice ?: 0.0 > 0.0) && this.homeProduct.vipPrice != this.homeProduct.price)
            // The text is only set for a positive VIP price; the visibility above also hides the
            // label when the VIP price equals the regular price.
            if ((this.homeProduct.vipPrice ?: 0.0) > 0.0) {
                helper.setText(R.id.tv_vip_price, "会员价".plus(this.homeProduct.vipPrice))
            }
            // The listener captures this entity, so a recycled row is rebound with the current
            // product's id on every bind.
            helper.itemView.setOnClickListener {
                ARouter.getInstance().build("/app/product_detail")
                    .withLong("id", this.homeProduct.id)
                    .navigation()
            }

            //加入购物车
            if (this.homeProduct.inCabinet == 0 && this.homeProduct.takeInCabinet == 1) {
                helper.setVisible(R.id.tv_add_cart_prew, true)
                helper.setVisible(R.id.tv_add_cart, false)
            } else {
                helper.setVisible(R.id.tv_add_cart, true)
                helper.setVisible(R.id.tv_add_cart_prew, false)
            }
            helper.getView<TextView>(R.id.tv_add_cart).setOnClickListener {
                // The product's default SKU (-1), with a quantity of 1.
                CartHelper.addCart(this.homeProduct.id, -1L, 1L)
            }
            helper.getView<TextView>(R.id.tv_add_cart_prew)
                .setOnClickListener {
                    CartHelper.addCart(this.homeProduct.id,
                        -1L,
                        1L)
                }
            // The badge is shown only for a quantity above zero, while the text is set either way;
            // the quantity is read from CartHelper at bind time, so it only changes on screen when
            // the row is bound again.
            helper.setVisible(R.id.tv_product_quantity,
                CartHelper.getProductQuantityInCart(this.homeProduct.id) > 0L)
            helper.setText(R.id.tv_product_quantity, CartHelper.getProductQuantityInCart(this.homeProduct.id).toString())

        }
    }

    /**
     * A null entity or category yields an empty name, an empty image path and a click that opens
     * the category screen with id -1.
     */
    private fun bindCategory(helper: BaseViewHolder, item: MultiItemEntity?) {
        val categoryEntity = item as HomeCategoryEntity?
        var name = categoryEntity?.category?.name ?: ""
        helper.setText(R.id.tv_category, name)
        val category = categoryEntity?.category
        val image = categoryEntity?.category?.icon ?: ""
        val imageView = helper.getView<ImageView>(R.id.iv_category)
        // An empty placeholder category is drawn with no default image (-1) and, below, ignores
        // clicks.
        if (category != null && category.isEmpty) {
            ImageUtil.displayImage(imageView, image, -1)
        } else {
            ImageUtil.displayImage(imageView, image, R.mipmap.icon_lxmc_default)
        }
        helper.itemView.setOnClickListener {
            if (categoryEntity != null && categoryEntity.category != null && categoryEntity.category!!.isEmpty) {
                return@setOnClickListener
            }
            // Type 1 categories open a web page whose address is Constant.URL_CATEGORY formatted
            // with the category id; all others open the native category screen with the id
            // narrowed to Int.
            if (categoryEntity != null && categoryEntity.category != null && categoryEntity.category!!.type == 1) {
                ARouter.getInstance().build("/app/h5")
                    .withString("url", String.format(Constant.URL_CATEGORY, categoryEntity.category?.id))
                    .withString("title", "")
                    .navigation()
            } else {
                ARouter.getInstance().build("/app/category")
                    .withInt("key_category_id", categoryEntity?.category?.id?.toInt() ?: -1)
                    .navigation()
            }
        }
    }

    /**
     * The click handler indexes into the same banners list passed to setPages, so the position
     * maps directly to an Advertise entry.
     */
    private fun bindBanner(helper: BaseViewHolder, item: MultiItemEntity?) {
        val convenientBanner =
            helper.getView<ConvenientBanner<Advertise>>(R.id.banner)
        val bannerEntity = item as HomeBannerEntity?
        convenientBanner
            .setPages(object :
                CBViewHolderCreator {
                override fun getLayoutId(): Int {
                    return R.layout.home_bannerview
                }

                override fun createHolder(itemView: View?): Holder<*> {
                    return AdvertiseImageHolderView(itemView)
                }

            }, bannerEntity?.banners)
            .setPageIndicator(intArrayOf(R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused))
            .setOnItemClickListener { position ->
                when (bannerEntity?.banners!![position].appJumpType) {
                    // Jump type 1 targets a product: an appJumpUrl of "productId=12&skuId=34"
                    // becomes the URI "?productId=12&skuId=34" and yields ids 12 and 34. Type 2
                    // opens appJumpUrl as a web page, and any other type does nothing on click.
                    1 -> {
                        if (TextUtils.isEmpty(bannerEntity?.banners!![position].appJumpUrl)) {
                            return@setOnItemClickListener
                        }
                        // the jump url holds only the query part, so prefix it to parse the parameters
                        val uri = Uri.parse('?'.plus(bannerEntity?.banners!![position].appJumpUrl))
                        var productId: Long = -1
                        var skuId: Long = -1;
                        try {
                            // A missing or non-numeric parameter throws, is caught and leaves the
                            // id at -1, so navigation still happens with -1.
                            productId = uri.getQueryParameter("productId").toLong()
                        } catch (e: Exception) {
                        }
                        try {

                            skuId = uri.getQueryParameter("skuId").toLong()
                        } catch (e: Exception) {
                        }
                        // Navigation happens even when both ids stayed -1, so the detail screen
                        // receives -1 for whichever id could not be parsed.
                        ARouter.getInstance()
                            .build("/app/product_detail")
                            .withLong("id", productId)
                            .withLong("skuId", skuId)
                            .navigation()
                    }
                    2 -> {
                        ARouter.getInstance()
                            .build("/app/h5").withString("url", bannerEntity?.banners!![position].appJumpUrl)
                            .navigation()
                    }
                }
            }
            .startTurning()
    }
}
