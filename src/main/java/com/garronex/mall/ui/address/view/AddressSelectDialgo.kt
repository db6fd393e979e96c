/*
 * Shows a bottom-sheet dialog where an address is picked level by level, with each tab hosting a
 * JDAddressFragment that reports back through select and selectFinish. selectList is the shared
 * state, and the pager adapter rereads getTitles on every query, so tabs always follow it. select
 * trims or extends the list and rebuilds the pages. selectFinish packs the picks into an
 * AddressModel for callback, resets the list and closes the dialog.
 */
package com.garronex.mall.ui.address.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.ui.address.model.AddressModel
import com.garronex.mall.ui.address.model.JDAddressModel
import com.garronex.mall.ui.dialog.BaseLxmcDialog
import com.garronex.mall.view.floatingview.utils.SystemUtils

class AddressSelectDialgo(val callback: AddressSelectCallback?=null) : BaseLxmcDialog(), JDAddressFragment.AddressSelectCallBack {
    /**
     * Picks ordered from the top level down; an entry's index, not its addressType, decides which
     * address field selectFinish fills.
     */
    var selectList = arrayListOf<JDAddressModel>()
    lateinit var tab_layout: TabLayout
    lateinit var view_pager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_address_select_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
        tab_layout = view.findViewById(R.id.tab_layout)
        tab_layout.tabMode = TabLayout.MODE_SCROLLABLE
        view_pager = view.findViewById(R.id.view_pager)
        view_pager.adapter = ViewPageAdapter(childFragmentManager)
        tab_layout.setupWithViewPager(view_pager)
    }


    override fun onStart() {
        super.onStart()
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setWindowAnimations(R.style.bottomDialog)
        val params: WindowManager.LayoutParams = dialog!!.window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = SystemUtils.getScreenWidth(context)//设置宽满屏
        // Height is 60% of the screen, e.g. 2000 px tall gives 1200 px, while width spans the full
        // screen and gravity pins the window to the bottom.
        params.height = (SystemUtils.getScreenHeight(context) * 0.6).toInt()
        dialog!!.window!!.attributes = params
    }
    //已选择的各级地址，末尾追加一个待选择的标签
    private fun getTitles() : ArrayList<JDAddressModel>{
        val list = arrayListOf<JDAddressModel>()
        list.addAll(selectList)
        // The placeholder carries the last pick's id where getItem reads parentId, so its page
        // lists that pick's children; with no picks it falls back to 0.
        list.add(if(selectList.isNotEmpty()) JDAddressModel(selectList[selectList.size-1].addressType, 0, "请选择", selectList[selectList.size-1].id) else JDAddressModel(0, 0, "请选择", 0))
        return list
    }
    inner class ViewPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes notifyDataSetChanged recreate every page, so each fragment is
            // rebuilt with its tab's current parentId.
            return PagerAdapter.POSITION_NONE
        }
        override fun getItem(position: Int): Fragment {
            return JDAddressFragment(getTitles()[position].parentId,this@AddressSelectDialgo)
        }

        override fun getCount(): Int {
            return getTitles().size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return getTitles()[position].name
        }
    }

    override fun select(item: JDAddressModel?) {
        if (item==null) return
        // Re-picking an entry already held cuts off its level and all deeper ones before re-adding
        // it; with picks of addressType 1, 2, 3, re-picking the type-2 entry leaves two picks.
        if (selectList.contains(item)){
            val list = selectList.filter {
                it.addressType < item.addressType
            }
            selectList.clear()
            selectList.addAll(list)
            selectList.add(item)
        }else{
            selectList.add(item)
        }
        view_pager.adapter?.notifyDataSetChanged()
        view_pager.setCurrentItem(getTitles().size-1,true)
    }

    override fun selectFinish() {
        var province = ""
        var city = ""
        var country = ""
        var town = ""
        var provinceId = ""
        var cityId = ""
        var countryId = ""
        var townId = ""
        val size = selectList.size
        // Positions 0 to 3 map to province, city, country and town; entries past index 3 are
        // ignored and missing ones keep their empty defaults.
        for (i in 0 until  size){
            when(i){
                0-> {
                    province = selectList[i].name
                    provinceId = selectList[i].id.toString()
                }
                1-> {
                    city = selectList[i].name
                    cityId = selectList[i].id.toString()
                }
                2-> {
                    country = selectList[i].name
                    countryId = selectList[i].id.toString()
                }
                3-> {
                    town = selectList[i].name
                    townId = selectList[i].id.toString()
                }
            }
        }
        // A level not chosen (a region with fewer than three levels) leaves its id "", which
        // becomes null.
        callback?.onSelect(AddressModel(city,"",null,cityId.toLongOrNull(),countryId.toLongOrNull(),provinceId.toLongOrNull(),App.appConfig.user?.id.toString(),"","",province,country,town,townId))
        // Clearing and notifying returns the pager to the single placeholder tab, so the next
        // session starts again from the first level.
        selectList.clear()
        view_pager.adapter?.notifyDataSetChanged()
        dialog!!.dismiss()
    }

    interface AddressSelectCallback{
        fun onSelect(request: AddressModel)
    }
}
