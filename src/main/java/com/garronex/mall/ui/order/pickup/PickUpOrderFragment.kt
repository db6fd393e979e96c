/*
 * Hosts a TabLayout over a ViewPager with one page per entry in titles. Each page is a fresh
 * BasePickUpFragment. onViewCreated runs initView, which builds the adapter, tracks the selected
 * page, links the tabs to the pager and adds padded dividers between the tabs.
 */
package com.garronex.mall.ui.order.pickup

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseFragment
import com.garronex.mall.utils.DeviceUtil
import kotlinx.android.synthetic.main.fragment_pickuporder.*

/**
 * 取货
 */
@Deprecated("暂时用不到")
class PickUpOrderFragment : BaseFragment() {

    // Index of the current page, changed only by onPageSelected.
    var selectPosition = 0
    // The size of this list sets the page count (two) and gives each tab its label.
    var titles: List<String> = arrayListOf("菜柜订单", "商城订单")

    override fun getLayoutId(): Int {
        return R.layout.fragment_pickuporder
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here, not earlier, because the synthetic view references need the inflated view to
        // exist.
        initView()
        initData()
    }

    private fun initView() {
        tab_layout_pickup.tabMode = TabLayout.MODE_FIXED
        vp_pickup.adapter = PickUpViewPageAdapter(fragmentManager!!)

        // 记录当前选中的页面
        vp_pickup.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                selectPosition = position
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) { }

            override fun onPageScrollStateChanged(state: Int) { }
        })
        // 标签点击切换界面
        tab_layout_pickup!!.setupWithViewPager(vp_pickup)
        tab_layout_pickup!!.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // The tab strip is the TabLayout's first child, a LinearLayout holding the tab views.
        // Dividers are drawn only between tabs, and dip2px converts the 15 dp padding.
        val ll = tab_layout_pickup.getChildAt(0) as LinearLayout
        ll.run {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = ContextCompat.getDrawable(context!!, R.drawable.bg_tab)
            setDividerPadding(DeviceUtil.dip2px(context!!, 15f))
        }
    }

    private fun initData() {

    }

    inner class PickUpViewPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Every position gets a new BasePickUpFragment with its default status and orderType
            // filters, so all pages send the same request.
            return BasePickUpFragment()
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
        }
    }
}
