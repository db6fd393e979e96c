/*
 * Shows the home screen for the currently stored cabinet: an ad banner, a scrollable tab row of
 * product categories, and a pager with one CabinetProductListFragment per category. The cabinet
 * comes from LxmcUtils.getCabinet(); when it is missing or has no name, the fragment asks the
 * callback to switch to the cabinet picker instead of building its views. Category data flows from
 * getCabinetCategory into initTablayout, which fills titles and installs a fresh
 * ViewPagerTabAdapter. The adapter's setPrimaryItem keeps currentFragment pointing at the visible
 * page, and the app bar offset and page selection act on that page.
 */
package com.garronex.mall.ui.main.cabinet

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.exam.combustion.api.ErrorStatus
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.data.Advertise
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseFragment
import com.garronex.mall.ui.main.ICabinetChangeFragment
import com.garronex.mall.ui.main.cabinet.model.CabinetCategoryModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.LxmcUtils
import com.garronex.mall.view.AdvertiseImageHolderView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_cabinet.*

class CabinetFragment(private var callback: ICabinetChangeFragment? = null) : BaseFragment() {
    // Set only by ViewPagerTabAdapter.setPrimaryItem, and stays null until the pager has shown a
    // page, so every use goes through a safe call.
    var currentFragment: CabinetProductListFragment? = null
    private lateinit var mPageAdapter: ViewPagerTabAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_cabinet
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView may hand control back through the callback when no cabinet is chosen; initData
        // then loads no categories.
        initView()
        initData()
        initEvent()
    }

    private fun initEvent() {
        LiveEventBus
            .get().with("event_login", String::class.java)
            .observe(this, object : Observer<String?> {
                // The event value is checked against the key as well, so a post on this channel
                // carrying any other string is ignored.
                override fun onChanged(s: String?) {
                    if ("event_login" == s) {
                        getCartInfo()
                    }
                }
            })
        LiveEventBus
            .get().with("event_logout", String::class.java)
            .observe(this, object : Observer<String?> {
                override fun onChanged(s: String?) {
                    if ("event_logout" == s) {
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        getCartInfo()
    }

    // When shown again, the views are set up and categories and ads reloaded, because the chosen
    // cabinet may have changed while hidden.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            initData()
            getCartInfo()
            initView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }

    private fun initView() {
        // Both a missing cabinet and one with a null or empty name count as not chosen.
        if(LxmcUtils.getCabinet()==null||LxmcUtils.getCabinet()?.name.isNullOrEmpty()){
            callback?.changeFragment(false)
        }else{
            tv_search.setOnClickListener {
                ARouter.getInstance().build("/app/cabinet_search").navigation()
            }
            tv_pick_up.setOnClickListener {
                ARouter.getInstance().build("/app/pick_up").navigation()
            }

            tv_cabinet_name.text = LxmcUtils.getCabinet()?.name
            iv_location.setOnClickListener {
                callback?.changeFragment(false)
            }
            tv_cabinet_name.setOnClickListener {
                callback?.changeFragment(false)
            }


            appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    // AppBarLayout reports 0 when fully expanded and negative values while
                    // collapsing, so the visible list allows pull-to-refresh only when the bar is
                    // fully open and not while content is scrolled under it.
                    currentFragment?.setEnableRefresh(verticalOffset>=0)
                }
            })

            tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE)
            // The first child of a TabLayout is its internal strip, the LinearLayout that holds
            // the tab views, so the divider settings below apply between tabs.
            val tablayout = tab_layout.getChildAt(0) as LinearLayout
            //这个方法是设置分隔线属性的，linearLayout.SHOW_DIVIDER_MIDDLE是在每两个标签之间显示分隔线，linearLayout.SHOW_DIVIDER_NONE是不显示分隔线，我们这里用linearLayout.SHOW_DIVIDER_MIDDLE常量值
            tablayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            //下面是来设置分割线的样式为上面自定义的样式
            tablayout.dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.bg_tab)
            //来设置分割线之间的间隔为15dp
            tablayout.dividerPadding = DeviceUtil.dip2px(requireContext(), 15f)
        }
    }

    // Backs the pager and tab titles, and it is rebuilt on each category load. Index 0 is always
    // the synthetic all-products entry, and server categories follow it in their given order.
    var titles: ArrayList<CabinetCategoryModel> = ArrayList<CabinetCategoryModel>()
    // Records the last page selected by the user. It is not reset when the categories reload.
    var selectTabPosition: Int? = 0

    fun initData() {

        getAdList()
        getCabinetCategory()
    }

    private fun getCartInfo() {
        if (!App.appConfig.isLogin()) {
            return
        }
    }

    private fun getCabinetCategory() {
        // Nothing to load until a cabinet is stored.
        addRequest(
            RetrofitManager.service.getCabinetCategories(
                LxmcUtils.getCabinet()?.id ?: return
            )
        ).subscribe(object : BaseSubscriber<List<CabinetCategoryModel>>() {
            override fun onNext(t: List<CabinetCategoryModel>) {
                initTablayout(t)
            }
        })
    }

    private fun initTablayout(list: List<CabinetCategoryModel>) {
        // Clearing first keeps a reload from appending duplicates. For example, if the server
        // returns 3 categories, titles holds 4 entries, and position 0 is the all entry.
        titles.clear()
        var model: CabinetCategoryModel =
            CabinetCategoryModel(
                null,
                null,
                "所有商品",
                0,
                "全部",
                0,
                0,
                0,
                "",
                0,
                0
            )
        titles.add(0, model)
        titles.addAll(list)
        // A new adapter is created on each load because FragmentStatePagerAdapter does not rebuild
        // existing pages when titles changes under it.
        mPageAdapter = ViewPagerTabAdapter(childFragmentManager)
        view_pager.adapter = mPageAdapter
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
            override fun onPageSelected(position: Int) {
                selectTabPosition = position
                // Reloads the list held in currentFragment, which setPrimaryItem updates as pages
                // settle.
                currentFragment?.initData()
            }
        })
        // Must run after the adapter is set, because setupWithViewPager builds the tabs from
        // getPageTitle and getCount.
        tab_layout.setupWithViewPager(view_pager)
    }

    // Reads titles live, so its count and page titles always match the list that initTablayout
    // last filled.
    inner class ViewPagerTabAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position].name
        }


        override fun getItem(position: Int): Fragment {
            // Each page is created with the id of its category entry. With the state adapter,
            // pages can be destroyed and recreated through this call as the user swipes.
            return CabinetProductListFragment(titles[position].id)
        }

        override fun getCount(): Int {
            return titles.size
        }

        /**
         * Called for the page the pager treats as current. This is what keeps currentFragment in
         * step with what the user sees.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, fragment: Any) {
            super.setPrimaryItem(container, position, fragment)
            if (fragment is CabinetProductListFragment) {
                currentFragment = fragment
            }
        }


    }

    @SuppressLint("CheckResult")
    private fun getAdList() {
        // Not added through addRequest, as the whole response is read; it ends with the fragment.
        RetrofitManager.service
            .adList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(provider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(Consumer { response ->

                if (null != response && response.code == ErrorStatus.SUCCESS && null != response.data && response.data!!.isNotEmpty()) {
                    banner.visibility = View.VISIBLE
                    (banner as ConvenientBanner<Advertise>).setPages(object : CBViewHolderCreator {
                        override fun createHolder(itemView: View?): Holder<*> {
                            return AdvertiseImageHolderView(itemView)
                        }

                        override fun getLayoutId(): Int {
                            return R.layout.home_bannerview
                        }

                    }, response.data)
                        .setPageIndicator(
                            intArrayOf(
                                R.drawable.ic_page_indicator,
                                R.drawable.ic_page_indicator_focused
                            )
                        )
                        .setOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                // Tapping an ad with an empty jump URL does nothing. Otherwise the
                                // URL is parsed and routed through ARouter.
                                if (TextUtils.isEmpty(response.data!![position].appJumpUrl)) {
                                    return
                                }

                                ARouter.getInstance().build(Uri.parse(response.data!![position].appJumpUrl)).navigation()

                            }

                        })
                    banner.startTurning()
                }else if (null != response){
                    banner.visibility = View.GONE
                }
            }, Consumer {
                // A request error also hides the banner, so an old or empty banner is not left on
                // screen.
                banner.visibility = View.GONE
            })
    }

}
