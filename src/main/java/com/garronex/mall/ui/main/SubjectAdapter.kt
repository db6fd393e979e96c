/*
 * Binds each Subject row as a rounded banner image above a nested three-column grid of its
 * products, and each row gets a fresh SubjectGoodsAdapter. The outer adapter registers itself as
 * the item and child click listener of every inner adapter, so taps on product cells come back
 * here. onItemClick reads the Product that SubjectGoodsAdapter stored on the clicked view's tag,
 * and only logs its name.
 */
package com.garronex.mall.ui.main

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.data.Product
import com.garronex.mall.data.Subject
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.dp2px
import com.garronex.mall.view.SpaceItemDecoration
import com.orhanobut.logger.Logger

class SubjectAdapter :
    BaseQuickAdapter<Subject, BaseViewHolder>(R.layout.subject_item),
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * This is overwritten on every convert call, so it only refers to the adapter of the row bound
     * most recently.
     */
    private lateinit var mSubjectGoodsAdapter: SubjectGoodsAdapter

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        Logger.d("onItemChildClick")
    }

    /**
     * A null view, or a view whose tag is not a Product, is ignored without a log.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val tag = view?.tag
        val product: Product? = tag as? Product
        if (product != null) {
            Logger.d("onItemClick " + product.name)
        }
    }

    override fun convert(helper: BaseViewHolder, item: Subject) {
        val subjectPic = helper.getView<ImageView>(R.id.subject_pic)
        val pic = item.pic
        ImageUtil.displayImage(
            subjectPic,
            pic,
            mContext.dp2px(10),
            R.drawable.white
        )
        helper.setNestView(R.id.subject_product)
        val goodsRecycleView = helper.getView<RecyclerView>(R.id.subject_product)
        val spaceDecoration = SpaceItemDecoration(mContext.dp2px(10))
        // Added on the first bind only, so a recycled row keeps one spacing.
        if (goodsRecycleView.itemDecorationCount == 0) goodsRecycleView.addItemDecoration(spaceDecoration)
        // A new layout manager and adapter are created on every bind, so a recycled row drops the
        // previous subject's products.
        goodsRecycleView.layoutManager = GridLayoutManager(helper.itemView.context, 3)
        mSubjectGoodsAdapter = SubjectGoodsAdapter()
        mSubjectGoodsAdapter.onItemClickListener = this
        mSubjectGoodsAdapter.onItemChildClickListener = this
        goodsRecycleView.adapter = mSubjectGoodsAdapter
        val products = item.products
        // When products is null, the new adapter stays empty and the row shows no products.
        if (products != null) {
            mSubjectGoodsAdapter.setNewData(products)
        }
    }
}
