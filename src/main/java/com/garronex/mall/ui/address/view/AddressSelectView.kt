/*
 * Offers the same level-by-level address picker as the dialog version, but as a LinearLayout
 * embedded in an activity's layout. selectList drives the tabs and pages through getTitles.
 * JDAddressFragment pages report each pick through select and the final choice through
 * selectFinish. selectFinish sends an AddressModel to callback when one has been set and then
 * resets to the first level without closing anything.
 */
package com.garronex.mall.ui.address.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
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
import com.garronex.mall.ui.base.BaseLxmcActivity

class AddressSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr),JDAddressFragment.AddressSelectCallBack{

    var selectList = arrayListOf<JDAddressModel>()
    /**
     * Assigned after construction; while null, a finished address is built and then discarded.
     */
    var callback: AddressSelectCallback?=null
    var tab_layout: TabLayout
    var view_pager: ViewPager

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_address_select,this,false)
        tab_layout = view.findViewById(R.id.tab_layout)
        tab_layout.tabMode = TabLayout.MODE_SCROLLABLE
        view_pager = view.findViewById(R.id.view_pager)
        // The cast requires a BaseLxmcActivity context; any other context throws
        // ClassCastException here, and the activity's fragment manager hosts the pages.
        view_pager.adapter = ViewPageAdapter((context as BaseLxmcActivity).supportFragmentManager)
        tab_layout.setupWithViewPager(view_pager)
        // Inflated with attachToRoot false and added by hand, so the layout's root becomes the
        // only child of this LinearLayout.
        addView(view)
    }
    //已选择的各级地址，末尾追加一个待选择的标签
    private fun getTitles() : ArrayList<JDAddressModel>{
        val list = arrayListOf<JDAddressModel>()
        list.addAll(selectList)
        // Two picks give three tabs: the picks plus a placeholder whose parent id is the last
        // pick's id, or 0 when there are none.
        list.add(if(selectList.isNotEmpty()) JDAddressModel(selectList[selectList.size-1].addressType, 0, "请选择", selectList[selectList.size-1].id) else JDAddressModel(0, 0, "请选择", 0))
        return list
    }
    inner class ViewPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
        }

        override fun getItemPosition(`object`: Any): Int {
            // Forces every page to be rebuilt on notifyDataSetChanged so fragments pick up the new
            // parent ids.
            return PagerAdapter.POSITION_NONE
        }
        override fun getItem(position: Int): Fragment {
            return JDAddressFragment(getTitles()[position].parentId,this@AddressSelectView)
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
        // An entry already held drops every pick of its addressType or deeper before being
        // re-added; e.g. picks of type 1, 2, 3 and a re-picked type-2 entry leave two.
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
        // Only indexes 0 to 3 are read, as province, city, country and town.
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
        callback?.onSelect(
            AddressModel(city,"",null,
            cityId.toLongOrNull(),countryId.toLongOrNull(),
            provinceId.toLongOrNull(),App.appConfig.user?.id.toString(),
            "","",province,country,town,townId))
        // Unlike the dialog, nothing is dismissed: the view stays and shows only the placeholder
        // tab for a fresh pick.
        selectList.clear()
        view_pager.adapter?.notifyDataSetChanged()
    }
    interface AddressSelectCallback{
        fun onSelect(request: AddressModel)
    }
}
