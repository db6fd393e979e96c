/*
 * Lets the user pick a coupon from a list handed in by the caller, instead of loading one from the
 * network. The list is shown once, with refresh and load-more both off. Picking a row returns it
 * to the host activity with RESULT_OK under key_select_coupon. The footer also returns RESULT_OK,
 * but without a coupon.
 */
package com.garronex.mall.ui.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.ui.coupon.adapter.UseCouponAdapter

/**
 * 选择优惠券
 */
class UseConponFragment(dataList: ArrayList<CouponModel>? = null) : BaseCouponFragment(), UseCouponAdapter.UseCouponCallback {
    // kept in the arguments, which the system gives back to the fragment it recreates
    init { arguments = Bundle().apply { putSerializable("dataList", dataList) } }
    @Suppress("UNCHECKED_CAST")
    val dataList: ArrayList<CouponModel>? get() = requireArguments().getSerializable("dataList") as ArrayList<CouponModel>?
    lateinit var useCouponAdapter: UseCouponAdapter

    override fun initView() {
        // getAdapter returns this lateinit field, so it is assigned before super.initView runs.
        // Reading it before assignment would throw.
        useCouponAdapter = UseCouponAdapter(this)
        super.initView()

        val view = LayoutInflater.from(context).inflate(R.layout.view_coupon_footer, null, false)
        view.setOnClickListener {
            // No intent is set, so the caller gets RESULT_OK with no key_select_coupon extra.
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
        useCouponAdapter.addFooterView(view)
    }

    override fun getAdapter(): BaseQuickAdapter<CouponModel, BaseViewHolder> = useCouponAdapter

    override fun isEnableLoadMore(): Boolean = false

    override fun isEnableRefresh(): Boolean = false

    override fun initData() {
        // A null list is shown as an empty list.
        onRequestSuccess(dataList ?: ArrayList<CouponModel>())
    }

    override fun getType(): Int = 1

    override fun useCouponCallback(item: CouponModel) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putSerializable("key_select_coupon", item)
        intent.putExtras(bundle)
        // The picked model travels as a Serializable extra, which is why CouponModel and its
        // Coupon implement Serializable.
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }
}
