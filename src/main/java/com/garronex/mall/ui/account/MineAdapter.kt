/*
 * Binds the account page's mixed list: each entry carries an item type, the init block maps that
 * type to a layout, and convert sends each row to one bind method by that type. Every bind method
 * first casts the entry to its expected entity and skips data binding when the cast or a required
 * model fails. It then wires row taps to ARouter paths. The adapter keeps no state of its own
 * beyond the list, and ad rows get a fresh horizontal list and adapter on every bind.
 */
package com.garronex.mall.ui.account

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.garronex.mall.R
import com.garronex.mall.ui.account.adapter.MineADAdapter
import com.garronex.mall.ui.account.model.mine.LeaderEntity
import com.garronex.mall.ui.account.model.mine.MineAdEntity
import com.garronex.mall.ui.account.model.mine.MineBusinessEntity
import com.garronex.mall.ui.account.model.mine.MineEntityType
import com.garronex.mall.ui.account.model.mine.MineInfoEntity
import com.garronex.mall.ui.account.model.mine.MineMenuEntity
import com.garronex.mall.view.mine.MineMenuView

class MineAdapter(dataList: List<MultiItemEntity>)
    : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataList) {
    /**
     * Registration order does not matter; only the type-to-layout pairing does (MINE_LEADER is the
     * summary layout, MINE_AD the ad layout).
     */
    init {
        addItemType(MineEntityType.MINE_INFO, R.layout.item_mine_info)
        addItemType(MineEntityType.MINE_MENU, R.layout.item_mine_menu)
        addItemType(MineEntityType.MINE_AD, R.layout.item_mine_ad)
        addItemType(MineEntityType.MINE_LEADER, R.layout.item_mine_summary)
        addItemType(MineEntityType.MINE_BUSINESS, R.layout.item_mine_business)
    }
    /**
     * A null item or a type with no branch falls through the when, so that row keeps whatever its
     * recycled views showed.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when(item?.itemType){
            MineEntityType.MINE_INFO ->{
                bindInfo(helper,item)
            }
            MineEntityType.MINE_MENU->{
                bindMenu(helper,item)
            }
            MineEntityType.MINE_LEADER->{
                bindLeader(helper,item)
            }
            MineEntityType.MINE_AD->{
                bindAd(helper,item)
            }
            MineEntityType.MINE_BUSINESS ->{
                bindBusiness(helper,item)
            }
        }
    }

    private fun bindBusiness(helper: BaseViewHolder?, item: MultiItemEntity?) {
       (item as? MineBusinessEntity)?.run {
           // setGone(id, true) shows a view and false hides it. A count of 3 shows the badge "3"
           // and the arrow, while 0 or below hides both.
           if(num > 0){
               helper?.setText(R.id.tv_msg,"您有${num}个待处理订单")
               helper?.setGone(R.id.tv_num,true)
               helper?.setText(R.id.tv_num,num.toString())
               helper?.setGone(R.id.iv_arrow,true)
           }else{
               helper?.setText(R.id.tv_msg,"暂无需要处理的订单")
               helper?.setGone(R.id.tv_num,false)
               helper?.setGone(R.id.iv_arrow,false)
           }
       }
        // Both click listeners are attached even when the cast above fails, and both rows open the
        // same route.
        helper?.getView<RelativeLayout>(R.id.rl_all)?.setOnClickListener {
            ARouter.getInstance().build("/app/border").navigation()
        }
        helper?.getView<RelativeLayout>(R.id.rl_pending)?.setOnClickListener {
            // 待处理
            ARouter.getInstance().build("/app/border").navigation()
        }
    }

    private fun bindAd(helper: BaseViewHolder?, item: MultiItemEntity?) {
        (item as? MineAdEntity)?.run {
            // This return leaves bindAd itself, since run is inline. A null or empty list keeps
            // the recycled row's previous ad list.
            if(data == null || data?.size!! < 1) return
            val adView = helper?.getView<RecyclerView>(R.id.rv_ad)
                    ?.apply {
                        // A new layout manager and adapter are built on every bind rather than
                        // reused from the recycled view.
                        layoutManager = LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false)
                    }
            val mineADAdapter = MineADAdapter().apply {
                adView?.adapter = this
            }
            mineADAdapter.setNewData(data)

        }
    }

    private fun bindLeader(helper: BaseViewHolder?, item: MultiItemEntity?) {
        (item as? LeaderEntity)?.run {
            // Without a summary model the method returns before setting any text or listeners,
            // unlike bindInfo.
            var mSummaryModel = summaryModel ?: return
            // Profit is shown with a yuan sign prefix, so 12.5 becomes ¥12.5.
            helper?.setText(R.id.tv_summary, "¥${mSummaryModel.totalProfit}")
            helper?.setText(R.id.tv_fans, mSummaryModel.myFansCount.toString())
            helper?.getView<LinearLayout>(R.id.ll_fans)?.setOnClickListener {
                //粉丝
                ARouter.getInstance().build("/app/my_fans").navigation()
            }
            helper?.getView<LinearLayout>(R.id.ll_summary)?.setOnClickListener {
                //总汇
                ARouter.getInstance().build("/app/my_summary").navigation()
            }
        }

    }

    private fun bindMenu(helper: BaseViewHolder?, item: MultiItemEntity?) {
        (item as? MineMenuEntity)?.run {
            // How the menu model is drawn is left to the menu view's own setData, and this adapter
            // adds no listeners for menu rows.
            helper?.getView<MineMenuView>(R.id.mine_menu_view)?.setData(mineMenuModel)
        }
    }

    private fun bindInfo(helper: BaseViewHolder?, item: MultiItemEntity?) {
        (item as? MineInfoEntity)?.mineInfoModel?.run {
            helper?.setText(R.id.tv_balance,"¥${balance}")
            helper?.setText(R.id.tv_coupon,coupon.toString())
            helper?.setText(R.id.tv_integration,integration.toString())
        }
        helper?.setOnClickListener(R.id.ll_balance, View.OnClickListener {
            ARouter.getInstance().build("/app/recharge").navigation()
        })
        helper?.setOnClickListener(R.id.ll_coupon, View.OnClickListener {
            ARouter.getInstance().build("/app/coupon").navigation()
        })
        helper?.setOnClickListener(R.id.ll_integration, View.OnClickListener {
            ARouter.getInstance().build("/app/integration").navigation()
        })

    }

}
