package com.garronex.mall.ui.address.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.address.model.JDAddressModel
import com.garronex.mall.ui.base.BaseFragment
import com.garronex.mall.utils.BaseSubscriber

/**
 * One level of the region picker: the regions under parentId, one row each. A tap hands the region
 * to the callback; a level with no regions under it ends the pick (selectFinish).
 */
class JDAddressFragment(val parentId: Long, val callback: AddressSelectCallBack) : BaseFragment() {
    private val mAdapter = JDAddressAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_jd_address

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        // getItem may return null for a position outside the data, which is why select takes a
        // nullable item.
        mAdapter.setOnItemClickListener { _, _, position ->
            callback.select(mAdapter.getItem(position))
        }
        // The regions are requested each time the view is created, so a recreated view loads them
        // again.
        addRequest(RetrofitManager.service.jdAddress(parentId))
            .subscribe(object : BaseSubscriber<List<JDAddressModel>>() {
                override fun onNext(t: List<JDAddressModel>) {
                    // An empty answer means parentId has no level below it: the pick ends, and the
                    // list stays empty.
                    if (t.isEmpty()) callback.selectFinish() else mAdapter.setNewData(t)
                }
            })
    }

    interface AddressSelectCallBack {
        fun select(item: JDAddressModel?)
        fun selectFinish()
    }
}
