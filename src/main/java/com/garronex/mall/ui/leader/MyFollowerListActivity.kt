/*
 * Shows the leader's team members in a paged, refreshable list, with three summary figures passed
 * in by the caller shown above it. initIntent reads the figures from the intent and initTitle
 * shows them and wires the filter spinner. initData fetches one page for the current mark and
 * mCurrentPageNum, then hands the rows or the failure back to the base list. Picking a spinner
 * entry stores its mark and calls refresh, and loading more reuses initData.
 */
package com.garronex.mall.ui.leader

import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.ui.leader.adapter.FollowerAdapter
import com.garronex.mall.ui.leader.model.FollowerModel
import com.garronex.mall.utils.BaseSubscriber

@Route(path = "/app/my_follower")
class MyFollowerListActivity : BaseRecyclerActivity<FollowerModel>() {
    /**
     * Filter value sent with every request; it starts at 0, which is markList's value for spinner
     * position 0.
     */
    var mark = 0
    var followerNum = "0"
    var followerAmount = "0"
    var followerProfit = "0"
    // spinner position -> mark value sent with the request
    val markList = arrayListOf<Int>(0,1,2)

    override fun getAdapter(): BaseQuickAdapter<FollowerModel, BaseViewHolder> {
        return FollowerAdapter()
    }

    override fun initIntent(): Boolean {
        // The !! makes a missing extra throw, so every caller must pass all three keys;
        // MyGroupActivity passes memberCount, todayVolume and todayProfit under these names.
        followerNum = intent.getStringExtra("key_num")!!
        followerAmount = intent.getStringExtra("key_amount")!!
        followerProfit = intent.getStringExtra("key_profit")!!
        return super.initIntent()
    }

    override fun initTitle() {
        initTitleBar(findViewById(R.id.titleBar), "我的团队")
        findViewById<TextView>(R.id.tv_follower_num).text = followerNum
        findViewById<TextView>(R.id.tv_follower_amount).text = followerAmount
        findViewById<TextView>(R.id.tv_follower_profit).text = followerProfit
        findViewById<AppCompatSpinner>(R.id.spinner).setSelection(0, true)
        findViewById<AppCompatSpinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions map one to one through markList, for example position 2 gives mark 2,
                // and refresh then reloads the list with the new filter.
                mark = markList[position]
                refresh()
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_follower
    }


    override fun initData() {
        // The same request serves the first page and later pages, which differ only through the
        // base class's mCurrentPageNum.
        addRequest(RetrofitManager.service.groupLeaderMyGroupDetail(mark,mCurrentPageNum))
            .subscribe(object : BaseSubscriber<List<FollowerModel>>() {
                override fun onNext(t: List<FollowerModel>) {
                    onRequestSuccess(t)
                }

                override fun onError(e: Throwable) {
                    // The base subscriber handles the error first, then the list is told the load
                    // failed so it can end its refresh or load-more state.
                    super.onError(e)
                    onReqeustFail()
                }
            })
    }

    override fun loadMore() {
        // More pages use the same request as the first load, with the current mark kept.
        initData()
    }

    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }
}
