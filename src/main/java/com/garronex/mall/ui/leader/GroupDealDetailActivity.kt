/*
 * Shows a profit summary, with a balance and a cumulative income passed in through the intent,
 * above a scrollable four-tab set of profit-record fragments. initIntent reads the two amounts,
 * and initTitleAndFragment fills the base class's titles and fragments lists in matching order.
 * initView renders the amounts as styled spans, then gives each tab a custom view whose title
 * carries a highlight background while that tab is selected. setCustomTab assumes tab i
 * corresponds to titles[i].
 */
package com.garronex.mall.ui.leader

import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.garronex.mall.R
import com.garronex.mall.ui.base.BaseTabLayoutActivity
import com.garronex.mall.ui.leader.fragment.AllProfitFragment
import com.garronex.mall.ui.leader.fragment.ArrivalProfitFragment
import com.garronex.mall.ui.leader.fragment.CashOutProfitFragment
import com.garronex.mall.ui.leader.fragment.WaitArrivalProfitFragment
import com.garronex.mall.ui.leader.model.GroupProfitDetailModel
import com.garronex.mall.utils.span
import com.garronex.mall.view.LxmcToolbar

@Route(path = "/app/group_profit_detail")
class GroupDealDetailActivity : BaseTabLayoutActivity<GroupProfitDetailModel>() {


    /**
     * Both amounts are set in initIntent before initView reads them, and they default to 0.0 when
     * the extra is absent.
     */
    var mTotalProfit = 0.0
    var mProfitBalance = 0.0

    override fun initIntent(): Boolean {
        mProfitBalance = intent.getDoubleExtra("key_profit_balance", 0.0)
        mTotalProfit = intent.getDoubleExtra("key_profit", 0.0)
        return true
    }

    override fun initView() {
        super.initView()

        initTitleBar(findViewById<LxmcToolbar>(R.id.toolbar), "交易明细")

        findViewById<TextView>(R.id.tv_profit_balance).apply {
            // Grey 12sp label on its own line, then a gold amount made of a 15sp yen sign and a
            // 22sp number; the Double prints in its default string form, so 10.0 shows as "10.0".
            text = span {
                foregroundColor(ContextCompat.getColor(baseContext, R.color.color_a0a0a0)) {
                    absoluteSize(12, true) {
                        text("收益余额\n")
                    }
                }
                foregroundColor(ContextCompat.getColor(baseContext, R.color.color_f8bd22)) {
                    absoluteSize(15, true) {
                        text("¥")
                    }
                    absoluteSize(22, true) {
                        text("${mProfitBalance}")
                    }
                }

            }.build()
        }

        // Same two-line layout as the balance, but shows the cumulative income from mTotalProfit.
        findViewById<TextView>(R.id.tv_cashout).apply {
            text = span {
                foregroundColor(ContextCompat.getColor(baseContext, R.color.color_a0a0a0)) {
                    absoluteSize(12, true) {
                        text("累计收入\n")
                    }
                }
                foregroundColor(ContextCompat.getColor(baseContext, R.color.color_f8bd22)) {
                    absoluteSize(15, true) {
                        text("¥")
                    }
                    absoluteSize(22, true) {
                        text("${mTotalProfit}")
                    }
                }

            }.build()
        }


        findViewById<TabLayout>(R.id.tab_layout).setTabMode(TabLayout.MODE_SCROLLABLE)
        showModdleDvider(R.drawable.bg_tab)

        // The highlight moves by clearing the background of the unselected tab's title and setting
        // bg_1 on the newly selected one; reselecting needs nothing because the highlight is
        // already there.
        findViewById<TabLayout>(R.id.tab_layout)
            .addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)?.background = null
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)?.background =
                        ContextCompat.getDrawable(this@GroupDealDetailActivity, R.drawable.bg_1)
                }

            })
        // Tabs built here get their starting highlight from mSelectTabPosition, because no
        // selection callback fires for the tab that is already current.
        setCustomTab()
    }


    /**
     * Position pairs a title with a fragment, so index 2 links "已提现" to CashOutProfitFragment;
     * reordering one list means reordering the other.
     */
    override fun initTitleAndFragment() {
        titles.add("全部")
        titles.add("到账收益")
        titles.add("已提现")
        titles.add("待入账")

        fragments.add(AllProfitFragment())
        fragments.add(ArrivalProfitFragment())
        fragments.add(CashOutProfitFragment())
        fragments.add(WaitArrivalProfitFragment())
    }


    private fun setCustomTab() {
        //根据tablayout拿到每个tab，然后给每个tab设置自定义布局
        for (i in 0 until findViewById<TabLayout>(R.id.tab_layout).tabCount) {
            // i stays below tabCount, so getTabAt has a tab to return for the cast.
            val tab = findViewById<TabLayout>(R.id.tab_layout).getTabAt(i) as TabLayout.Tab
            val view =
                LayoutInflater.from(this).inflate(R.layout.view_group_tab, null, false)
            val text = view.findViewById<TextView>(R.id.tv_tab_title)
            text.text = titles[i]
            // Matches what onTabSelected would apply, so the starting tab looks the same as a tab
            // the user picks.
            val drawable = if (i == mSelectTabPosition) {
                ContextCompat.getDrawable(this, R.drawable.bg_1)
            } else {
                null
            }
            text.background = drawable
            tab.customView = view
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_deal
    }
}
