/*
 * Binds a mixed list of cabinet-screen entities to three row layouts: a scrolling advertisement
 * banner, a section title and a cabinet entry. The init block pairs each entity type with a
 * layout. convert then dispatches on the holder's view type to one bind method per type, and each
 * bind method casts the item to its concrete entity class. Banner taps navigate through ARouter to
 * a product-detail or H5 route chosen by the advertisement's jump type. Cabinet-row taps are
 * passed to the ICabinet callback given by the owner.
 */
package com.garronex.mall.ui.main.cabinet

import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.garronex.mall.R
import com.garronex.mall.data.Advertise
import com.garronex.mall.ui.main.cabinet.model.CabinetBannerEntity
import com.garronex.mall.ui.main.cabinet.model.CabinetEntity
import com.garronex.mall.ui.main.cabinet.model.CabinetEntityType
import com.garronex.mall.ui.main.cabinet.model.CabinetModel
import com.garronex.mall.ui.main.cabinet.model.CabinetTitleEntity
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.AdvertiseImageHolderView

/**
 * The callback is the only exit for cabinet-row clicks. The adapter never navigates for cabinets
 * itself and passes the tapped row's CabinetModel to callback.go.
 */
class CabinetListAdapter(data: List<MultiItemEntity>, val callback: ICabinet) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Each type registered here has a matching branch in convert, so a new entity type needs both
     * a layout here and a bind branch there.
     */
    init {
        addItemType(CabinetEntityType.BANNER, R.layout.item_store_banner)
        addItemType(CabinetEntityType.TITLE, R.layout.item_store_title)
        addItemType(CabinetEntityType.BLD, R.layout.item_store_bld)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // A null holder skips binding for that position.
        helper ?: return
        // View types match those registered in init: BANNER, TITLE, BLD (cabinet row). Any other
        // type binds nothing.
        when (helper.itemViewType) {
            CabinetEntityType.BANNER -> {
                bindBanner(helper, item)
            }
            CabinetEntityType.TITLE -> {
                bindTitle(helper, item)
            }
            CabinetEntityType.BLD -> {
                bindBLD(helper, item)
            }
        }
    }

    private fun bindBanner(helper: BaseViewHolder, item: MultiItemEntity?) {
        // Pages, indicator and click listener are set again on every bind of the banner row, and
        // startTurning then resumes auto-scrolling. The listener indexes into the captured
        // bannerItem's banners by the clicked position.
        var cv = helper.getView<ConvenientBanner<Advertise>>(R.id.store_banner)
        var bannerItem = (item as CabinetBannerEntity?)
        cv.setPages(object : CBViewHolderCreator {
            override fun getLayoutId(): Int {
                return R.layout.home_bannerview
            }

            override fun createHolder(itemView: View?)
                    : AdvertiseImageHolderView {
                return AdvertiseImageHolderView(itemView)
            }
        }, bannerItem?.banners)
            .setPageIndicator(
                intArrayOf(
                    R.drawable.ic_page_indicator,
                    R.drawable.ic_page_indicator_focused
                )
            )
            .setOnItemClickListener(object : com.bigkoo.convenientbanner.listener.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // Jump type 1 with a non-empty url opens product detail, type 2 opens the url
                    // in the H5 route, and any other type does nothing. Example: url
                    // "productId=12&skuId=34" navigates with id 12 and skuId 34.
                    if (bannerItem?.banners!![position].appJumpType == 1 && !TextUtils.isEmpty(bannerItem.banners!![position].appJumpUrl)) {
                        var productId = -1L
                        var skuId = -1L
                        // Prefixed with '?' so the jump url is parsed as a query string
                        val uri = Uri.parse("?" + bannerItem?.banners!![position].appJumpUrl)
                        // A missing or non-numeric parameter throws and is swallowed, so that id
                        // stays -1 and navigation still happens.
                        try {
                            productId = uri.getQueryParameter("productId")!!.toLong()
                        } catch (e: Exception) {
                        }

                        try {
                            skuId = uri.getQueryParameter("skuId")!!.toLong()
                        } catch (e: Exception) {
                        }

                        ARouter.getInstance().build("/app/product_detail")
                            .withLong("id", productId)
                            .withLong("skuId", skuId).navigation()
                    } else if (bannerItem?.banners!![position].appJumpType == 2) {
                        ARouter.getInstance().build("/app/h5")
                            .withString(
                                "url",
                                bannerItem.banners!![position].appJumpUrl
                            )
                            .navigation()
                    }
                }

            })
        cv.startTurning()
    }

    private fun bindTitle(helper: BaseViewHolder, item: MultiItemEntity?) {
        // This is a hard cast, so the item must be a CabinetTitleEntity.
        var titleItem = (item as CabinetTitleEntity)
        helper.setText(R.id.tv_store_title, titleItem.title)
    }

    private fun bindBLD(helper: BaseViewHolder, item: MultiItemEntity?) {
        // The item must be a CabinetEntity with a non-null cabinetModel, otherwise the !! throws
        // before anything is bound.
        var model = (item as? CabinetEntity)
        var cabinetModel = model?.cabinetModel!!
        // The divider is hidden only when cabinetModel.first is true, so the top cabinet row has
        // no line above it.
        helper.setVisible(R.id.divider, !cabinetModel.first)

        // Type 1 picks the bld icon, while type 2 and every other value pick the supermarket icon.
        // The chosen icon is passed to ImageUtil together with pic.
        val icon = when (cabinetModel.cabinetType) {
            1 -> {
                R.mipmap.icon_cabinet_bld_default
            }
            2 -> {
                R.mipmap.icon_cabinet_supermaket_default
            }
            else -> R.mipmap.icon_cabinet_supermaket_default
        }
        ImageUtil.displayCircleImage(
            helper.getView(R.id.iv_store_bld),
            model?.cabinetModel!!.pic,
            icon
        )
        helper.setText(R.id.tv_store_bld_title, cabinetModel.name)
        // A null distance is formatted as 0.0 after the fixed prefix text.
        helper.setText(
            R.id.tv_sub_title,
            "距离您" + LxmcUtils.getUnitDistance(cabinetModel.distance ?: 0.0)
        )
        // The listener is replaced on every bind, so a recycled row reports the model it currently
        // shows.
        helper.itemView.setOnClickListener {
            callback.go(model?.cabinetModel!!)
        }
    }

    /**
     * This is implemented by the adapter's owner to handle navigation for a tapped cabinet.
     */
    interface ICabinet {
        fun go(cabinetModel: CabinetModel)
    }

}
