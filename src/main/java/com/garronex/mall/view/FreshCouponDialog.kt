/*
 * Centered popup that lists the coupons passed in at construction, using a recycler from its
 * layout.
 */
package com.garronex.mall.view

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

import com.lxj.xpopup.core.CenterPopupView
import com.garronex.mall.R
import com.garronex.mall.data.CouponBean
import com.garronex.mall.ui.account.adapter.GiftAdapter
import kotlinx.android.synthetic.main.dialog_freshcoupon.view.*

class FreshCouponDialog(context: Context,var list:List<CouponBean>?) : CenterPopupView(context) {

	// Assigned only in onCreate, so reading it before then throws.
	lateinit var  mGiftAdapter: GiftAdapter

	override fun getImplLayoutId() = R.layout.dialog_freshcoupon

	override fun onCreate() {
		super.onCreate()

		mGiftAdapter= GiftAdapter()
		giftRv.layoutManager = LinearLayoutManager(context)
		giftRv.adapter= mGiftAdapter
		// The list is handed over once, so reassigning list later does not refresh the rows.
		mGiftAdapter.setNewData(list)

	}



}
