/*
 * Shows the leader's products as a paged list under a header with summary totals, the user's
 * avatar and name, and a link to order records. initView inflates the header and keeps five
 * TextViews, which initData later fills from the summary request. The product request pages by
 * mCurrentPageNum and passes its result to the base class's onRequestSuccess or onReqeustFail.
 * Tapping a row's share button fetches a mini program code image, decodes it off the main thread
 * and opens ShareDialog with it. loadMore reruns all of initData, so every page load also requests
 * the summary again.
 */
package com.garronex.mall.ui.leader

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.base.BaseRecyclerActivity
import com.garronex.mall.ui.dialog.ShareDialog
import com.garronex.mall.ui.leader.adapter.LeadProductAdapter
import com.garronex.mall.ui.leader.model.LeaderProductModel
import com.garronex.mall.ui.leader.model.LeaderSummaryModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.DeviceUtil
import com.garronex.mall.utils.ImageUtil
import com.garronex.mall.utils.showToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LeadActivity:BaseRecyclerActivity<LeaderProductModel>() {
    lateinit var tv_totalProfit:TextView
    lateinit var tv_count:TextView
    lateinit var tv_volume:TextView
    lateinit var tv_profit:TextView
    lateinit var tv_allCount:TextView

    override fun initView() {
        super.initView()
        initTitleBar(findViewById(R.id.titleBar), "")
        val v=LayoutInflater.from(this).inflate(R.layout.view_leader_header,null,false)
        tv_totalProfit=v.findViewById(R.id.tv_balance)
        tv_count=v.findViewById(R.id.tv_count)
        tv_volume = v.findViewById(R.id.tv_amount)
        tv_profit = v.findViewById(R.id.tv_profit)
        tv_allCount = v.findViewById(R.id.tv_subscript)
        val avatar:ImageView=v.findViewById(R.id.avatar)
        // The size argument is 25dp converted to pixels for this device, with a bundled default
        // image passed as well.
        ImageUtil.displayImage(avatar,App.appConfig.user?.icon,DeviceUtil.dip2px(this,25f),R.mipmap.icon_lxmc_default)
        v.findViewById<TextView>(R.id.tv_name).text=App.appConfig.user?.username
        v.findViewById<RelativeLayout>(R.id.rl_record).setOnClickListener {
            ARouter.getInstance().build("/app/leader_order").navigation()
        }
        mAdapter.addHeaderView(v)
        // getItem can return null, so share takes a nullable item.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id==R.id.btn_share){
                share(mAdapter.getItem(position))
            }
        }
    }

    override fun getAdapter(): BaseQuickAdapter<LeaderProductModel,BaseViewHolder> {
        return LeadProductAdapter()
    }

    override fun initData() {
        // The two requests run independently, so the header and the list can update in either
        // order.
        addRequest(RetrofitManager.service.getSummary())
            .subscribe(object :BaseSubscriber<LeaderSummaryModel>(){
                override fun onNext(t: LeaderSummaryModel) {
                    // Money fields get a ¥ prefix and counts are shown as plain numbers.
                    tv_totalProfit.text="¥"+t.totalProfit
                    tv_count.text=t.orderCount.toString()
                    tv_volume.text="¥"+t.volume
                    tv_profit.text="¥"+t.profit
                    tv_allCount.text=t.totalOrderCount.toString()
                }
            })
        addRequest(RetrofitManager.service.leaderProduct(App.appConfig.user?.id.toString(),mCurrentPageNum))
            .subscribe({
                onRequestSuccess(it)
            },{
                onReqeustFail()
            })
    }

    override fun loadMore() {
        initData()
    }

    override fun isEnableRefresh(): Boolean {
        return true
    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }
    private fun share(item:LeaderProductModel?){
        // The scene string carries the inviter, publish group and product ids, and 80 is passed
        // along with the page path.
        RetrofitManager.service.miniCode("pages/product/product",80,getMiniSence(item?.publishGroupId.toString(),item?.id?.toInt()))
            .subscribeOn(Schedulers.io())
            .map {
                // The whole body is read into memory, and this runs on the io thread because
                // observeOn comes after map.
                val bs=it.bytes()
                // decodeByteArray returns null for bytes it cannot decode, and RxJava 2 rejects a
                // null from map, so that case ends in the error toast below.
                BitmapFactory.decodeByteArray(bs,0,bs.size)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // When there is no item, the decoded code image is dropped and no dialog opens.
                if(item!=null){
                    ShareDialog(item.name,item.pic,"秒杀价¥${item.groupPrice}",
                        it,"pages/product/product","${item.id}", item.publishGroupId.toString()
                    ).show(supportFragmentManager,"share")
                }
            },{
                showToast("生成小程序码失败，请重试～")
            })
    }
    // scene string passed to the mini program code: inviter id, publish group id and product id
    private fun getMiniSence(publishGroupId:String,productId:Int?):String{
        // For example, user id 7, group "3" and product 12 give "iId=7&pGId=3&id=12".
        return "iId=${App.appConfig.user?.id}&pGId=$publishGroupId&id=$productId"
    }
}
