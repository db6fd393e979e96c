/*
 * Shows the products of one flash promotion in a horizontal list. The constructor inflates the
 * layout, wires the RecyclerView to a FlashProductAdapter and then attaches the view. setData
 * chooses one HomeFlashWrapperModel from the list it is given and hands that entry's
 * flashProductList to the adapter. Tapping a product opens the product detail route.
 */
package com.garronex.mall.view.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.main.model.HomeFlashModel
import com.garronex.mall.ui.main.model.HomeFlashWrapperModel
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.ImageUtil

/**
 * <pre>
 *     desc   : 首页商品推荐显示界面
 * </pre>
 */
class HomeFlashView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var rvFlashProduct: RecyclerView
    lateinit var productAdapter: FlashProductAdapter

    init {

        orientation = VERTICAL
        val view = LayoutInflater.from(context).inflate(R.layout.view_home_flash, this, false)
        rvFlashProduct = view.findViewById(R.id.rv_flash_product)
        productAdapter = FlashProductAdapter()
        rvFlashProduct.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvFlashProduct.adapter = productAdapter
        addView(view)
    }

    fun setData(dataList: List<HomeFlashWrapperModel>) {
        // Holds the chosen entry: the first one whose select is true, or else the first entry in
        // the list.
        var fistSelect: HomeFlashWrapperModel

        var hasSelect = false
        // return@forEach ends only the current lambda call, so every element is still visited.
        // hasSelect ends up true if any entry is selected.
        dataList.forEach {
            if (it.select) {
                hasSelect = true
                return@forEach
            }
        }
        if (hasSelect) {
            // The first selected entry is shown.
            fistSelect = dataList.first { it.select }
        } else {
            // When nothing is selected, the list must be non-empty, or indexing [0] throws.
            fistSelect = dataList[0]
        }
        productAdapter.setNewData(fistSelect.flashProductList)
        productAdapter.notifyDataSetChanged()
    }

    class FlashProductAdapter :
        BaseQuickAdapter<HomeFlashModel, BaseViewHolder>(R.layout.item_flash_product2) {
        override fun convert(helper: BaseViewHolder?, item: HomeFlashModel?) {
            val imageView = helper?.getView<ImageView>(R.id.iv_product)
            ImageUtil.displayImage(
                imageView,
                item?.pic,
                DeviceUtil.dip2px(mContext, 4f),
                R.mipmap.icon_lxmc_default
            )
            // Displays the promotion price, not a regular price, prefixed with the yuan sign.
            val price = "¥${item?.flashPromotionPrice}"
            helper?.setText(R.id.tv_price, price)
            helper?.itemView?.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    ARouter.getInstance()
                        .build("/app/product_detail")
                        .withLong("id", item?.id ?: -1)
                        .navigation()
                }
            })
        }

    }
}
