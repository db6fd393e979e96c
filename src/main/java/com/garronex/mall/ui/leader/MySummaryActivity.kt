/*
 * Shows the signed-in user's accumulated earnings: a header filled from App.appConfig.user, a
 * total profit fetched from RetrofitManager.service.getSummary, and two tabs of share and fans
 * earning lists. The BaseTabLayoutActivity parent invokes initView, initData and
 * initTitleAndFragment, and the request's LeaderSummaryModel reaches initUI through the
 * subscriber's onNext.
 */
package com.garronex.mall.ui.leader

import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseTabLayoutActivity
import com.garronex.mall.ui.leader.fragment.FansSummaryListFragment
import com.garronex.mall.ui.leader.fragment.ShareSummaryListFragment
import com.garronex.mall.ui.leader.model.LeaderSummaryModel
import com.garronex.mall.ui.leader.model.MySummaryModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.view.LxmcToolbar

/**
 * ARouter resolves this path to the activity, so other screens open it by this path string.
 */
@Route(path = "/app/my_summary")
class MySummaryActivity : BaseTabLayoutActivity<MySummaryModel>() {

    override fun getLayoutId() = R.layout.activity_my_summary

    override fun initView() {
        super.initView()
        ImageUtil.displayCircleImage(
            findViewById(R.id.iv_header),
            App.appConfig.user?.icon,
            R.mipmap.icon_lxmc_default
        )
        findViewById<TextView>(R.id.tv_name).text = App.appConfig.user?.username
        // When user is null, the string template prints the text null after the label.
        findViewById<TextView>(R.id.tv_userid).text = "用户ID：${App.appConfig.user?.id}"
        val titleBar = findViewById<LxmcToolbar>(R.id.titleBar)
        initTitleBar(titleBar, "累计收益")
        // Tapping the group count block opens the /app/group_count route with no extras.
        findViewById<ConstraintLayout>(R.id.cl_group_count).setOnClickListener {
            ARouter.getInstance().build("/app/group_count").navigation()
        }
    }

    override fun initData() {
        this.getProfit()
    }

    /**
     * titles and fragments are filled in the same order, so index 0 pairs the share tab with
     * ShareSummaryListFragment and index 1 pairs the fans tab with FansSummaryListFragment.
     */
    override fun initTitleAndFragment() {
        titles.add("分享收益")
        titles.add("粉丝收益")
        fragments.add(ShareSummaryListFragment())
        fragments.add(FansSummaryListFragment())
    }

    fun getProfit() {
        addRequest(RetrofitManager.service.getSummary(), 0)
            .subscribe(object : BaseSubscriber<LeaderSummaryModel>() {

                override fun onNext(t: LeaderSummaryModel) {
                    initUI(t)
                }
            })
    }

    private fun initUI(leaderSummaryModel: LeaderSummaryModel) {
        findViewById<TextView>(R.id.tv_profit).text = leaderSummaryModel.totalProfit
    }

}
