/*
 * Builds the home page's featured-products block: a title image over a horizontal product list.
 * The constructor inflates the layout, attaches it and wires the list to a ContentProductAdapter,
 * so setData can only be called after construction. setData sizes and loads the title image, then
 * passes the products to the adapter, which binds each row and opens the product detail route when
 * a row is tapped.
 */
package com.garronex.mall.view.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.main.model.HomeProductBean
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.floatingview.utils.SystemUtils
import kotlinx.android.synthetic.main.view_home_content.view.*

/**
 * <pre>
 *     desc   : 首页热销商品
 * </pre>
 */
class HomeContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var iv_content_title: ImageView
    val contentProductAdapter: ContentProductAdapter

    init {
        orientation = VERTICAL
        // Inflated with attachToRoot false and attached by addView, so the inflated layout's own
        // layout params are kept.
        val view = LayoutInflater.from(context).inflate(R.layout.view_home_content, this, false)
        iv_content_title = view.findViewById(R.id.iv_content_title)
        addView(view)
        // The synthetic rv_content_product lookup searches this view's children, so it finds the
        // list only after the addView above.
        rv_content_product.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        contentProductAdapter = ContentProductAdapter()
        rv_content_product.adapter = contentProductAdapter
    }

    fun setData(titlePic: String, dataList: List<HomeProductBean>) {
        //首页主推商品标题图 : 宽度 700， 高度 250
        val params = iv_content_title.layoutParams as LinearLayout.LayoutParams
        // Keeps the 700:250 aspect ratio at the screen width minus 10dp. For example, a 1080px
        // screen at density 3 gives (1080 - 30) * 250 / 700 = 375px. Multiplying before dividing
        // keeps the integer result from truncating early.
        params.height =
            (SystemUtils.getScreenWidth(context) - DeviceUtil.dip2px(context, 10f)) * 250 / 700
        params.width = (SystemUtils.getScreenWidth(context) - DeviceUtil.dip2px(context, 10f))
        iv_content_title.layoutParams = params

        // R.drawable.white is the placeholder while titlePic loads.
        ImageUtil.displayImage(iv_content_title, titlePic, R.drawable.white)
        // notifyDataSetChanged then forces a full rebind of the list.
        contentProductAdapter.setNewData(dataList)
        contentProductAdapter.notifyDataSetChanged()
    }

    class ContentProductAdapter : BaseQuickAdapter<HomeProductBean, BaseViewHolder>(
        R.layout.item_home_content_product
    ) {
        /**
         * A null item binds nothing, so the row keeps whatever the recycled view showed before.
         */
        override fun convert(helper: BaseViewHolder?, item: HomeProductBean?) {
            item?.let {
                val imageView = helper?.getView<ImageView>(R.id.iv_product)
                ImageUtil.displayImage(
                    imageView,
                    item.pic,
                    DeviceUtil.dip2px(mContext, 4f),
                    R.mipmap.icon_lxmc_default
                )
                helper?.setText(R.id.tv_product_name, item.name)
                helper?.setText(R.id.tv_price, "¥${it.price}")
                // The price label is shown only while groupBuyingStart is true; otherwise it is
                // hidden.
                helper?.setVisible(R.id.tv_price_label, it.groupBuyingStart)

                helper?.itemView?.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View?) {
                        // Routes to the product detail screen with the product id converted to a
                        // Long under the key "id".
                        ARouter.getInstance()
                            .build("/app/product_detail")
                            .withLong("id", item.id.toLong())
                            .navigation()
                    }
                })
            }
        }
    }
}
