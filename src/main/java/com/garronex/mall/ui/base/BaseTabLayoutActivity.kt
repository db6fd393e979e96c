package com.garronex.mall.ui.base

import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garronex.mall.R

/**
 * Tabs over pages: initTitleAndFragment() fills titles and fragments (title i names fragment i);
 * initView() then builds the pager and its tabs and opens the tab getDefaultItem() names.
 * The layout needs titleBar (LxmcToolbar), tab_layout (TabLayout) and view_pager (ViewPager).
 */
abstract class BaseTabLayoutActivity<T> : BaseLxmcActivity() {

    val titles = ArrayList<CharSequence>()
    val fragments = ArrayList<Fragment>()
    // Notify it after changing titles to show them on the tabs.
    lateinit var mViewpagerAdapter: FragmentPagerAdapter
    var mSelectTabPosition = 0

    override fun getLayoutId(): Int = R.layout.activity_base_tablayout

    abstract fun initTitleAndFragment()

    open fun getDefaultItem(): Int = 0

    override fun initView() {
        // Must run before the adapter is built, since the pager reads the counts and titles right
        // away.
        initTitleAndFragment()
        val viewPager = findViewById<ViewPager>(R.id.view_pager)!!
        mViewpagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size

            // titles needs at least as many entries as fragments, or this index goes out of range.
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        viewPager.adapter = mViewpagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mSelectTabPosition = position
            }
        })
        // Tabs are made from the adapter's page titles, so they follow titles' order.
        findViewById<TabLayout>(R.id.tab_layout)!!.setupWithViewPager(viewPager)
        // The tab is set after the listener is added; ViewPager clamps an out-of-range default
        // into the page range.
        mSelectTabPosition = getDefaultItem()
        viewPager.currentItem = mSelectTabPosition
    }

    // Draws the drawable between the tabs.
    fun showModdleDvider(@DrawableRes res: Int) {
        // Child 0 of TabLayout is the tab strip, a LinearLayout; the cast fails if TabLayout lays
        // out its children differently.
        val strip = findViewById<TabLayout>(R.id.tab_layout)!!.getChildAt(0) as LinearLayout
        strip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        strip.dividerDrawable = ContextCompat.getDrawable(this, res)
    }
}
