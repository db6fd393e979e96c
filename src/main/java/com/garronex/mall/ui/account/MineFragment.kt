/*
 * Builds and refreshes the account screen as a single RecyclerView whose rows are MineEntity items
 * held in mMineDataList and drawn by MineAdapter. Setup must run in a fixed order: initView
 * creates the adapter and the shared service menu models, initData fills the list and applies the
 * user's state, then initEvent subscribes to login and logout events. Network calls from onResume,
 * onHiddenChanged and the login event write their results into those same models, or into
 * App.appConfig.user, and then call notifyDataSetChanged. updateUserInfo is the single place that
 * matches the header, the leader and business rows and the service menu entries to the stored
 * user.
 */
package com.garronex.mall.ui.account

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.data.Advertise
import com.garronex.mall.data.User
import com.garronex.mall.net.RetrofitManager
import com.garronex.mall.ui.account.model.PickupPendingCountModel
import com.garronex.mall.ui.account.model.mine.LeaderEntity
import com.garronex.mall.ui.account.model.mine.MenuModel
import com.garronex.mall.ui.account.model.mine.MenuType
import com.garronex.mall.ui.account.model.mine.MineAdEntity
import com.garronex.mall.ui.account.model.mine.MineBusinessEntity
import com.garronex.mall.ui.account.model.mine.MineEntity
import com.garronex.mall.ui.account.model.mine.MineInfoEntity
import com.garronex.mall.ui.account.model.mine.MineInfoModel
import com.garronex.mall.ui.account.model.mine.MineMenuEntity
import com.garronex.mall.ui.account.model.mine.MineMenuModel
import com.garronex.mall.ui.account.model.mine.OrderCountModel
import com.garronex.mall.ui.base.BaseFragment
import com.garronex.mall.ui.leader.model.LeaderSummaryModel
import com.garronex.mall.utils.BaseSubscriber
import com.garronex.mall.utils.ImageUtil
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment() {

    // Created in initView before initData runs, because initData calls notifyDataSetChanged on it.
    private lateinit var mMineAdapter: MineAdapter
    // After initData the rows are info, order, ad and service, with the business row inserted at
    // index 2 and the leader row at index 3 when they apply. The adapter reads this list directly,
    // so every change is followed by notifyDataSetChanged.
    private val mMineDataList = ArrayList<MineEntity>()
    private lateinit var mMineInfo: MineInfoModel
    private lateinit var mMineInfoEntity: MineInfoEntity
    private lateinit var mOrderEntity: MineMenuEntity
    private lateinit var mServiceEntity: MineMenuEntity
    // Built once in initView and kept as the same instances, so updateUserInfo can find, remove
    // and re-add them in serviceMenu.menuList with contains and remove.
    private lateinit var groupService: MenuModel
    private lateinit var shopService: MenuModel
    private lateinit var businessEntity: MineBusinessEntity
    private lateinit var leaderSummaryModel: LeaderSummaryModel
    private lateinit var leaderEntity: LeaderEntity
    // Created in initView because initData fills in its title and items; if initData ran first,
    // reading this lateinit field would throw UninitializedPropertyAccessException.
    private lateinit var serviceMenu: MineMenuModel

    // Starts with an empty list so the ad row can sit in mMineDataList before getAd returns; getAd
    // only replaces its data.
    private var mMineAdEntity: MineAdEntity = MineAdEntity(ArrayList())

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        // Subscribing last means login and logout events arrive only after leaderEntity, mMineInfo
        // and the menus exist.
        initEvent()
    }

    private fun initView() {
        avatar.setOnClickListener {
            ARouter.getInstance().build("/app/vip").navigation()
        }
        user_name.setOnClickListener {
            ARouter.getInstance().build("/app/vip").navigation()
        }
        tv_vip_open.setOnClickListener {
            ARouter.getInstance().build("/app/vip").navigation()
        }
        mMineAdapter = MineAdapter(mMineDataList)
        smart_mine.setEnableRefresh(false)
        smart_mine.setEnableLoadMore(false)
        smart_mine.setEnableOverScrollDrag(true)
        smart_mine.setEnableOverScrollBounce(true)
        rv_mine.layoutManager = LinearLayoutManager(context)
        rv_mine.adapter = mMineAdapter
        groupService =
            MenuModel("群主认证", "", R.mipmap.ic_mine_qunzhu, MenuType.MENU_QUNZHU, "/app/h5")
        shopService =
            MenuModel("商家服务", "", R.mipmap.ic_mine_shop_service, MenuType.MENU_SHOP, "/app/h5")
        businessEntity = MineBusinessEntity(0)
        serviceMenu = MineMenuModel()
    }

    private fun initEvent() {
        // A login triggers getUserInfo, which fetches the user, then the leader summary, and ends
        // in updateUserInfo. A logout only redraws from the current appConfig state, with no
        // fetch.
        LiveEventBus.get().with("event_login", String::class.java).observe(this, {
            getUserInfo()
        })

        LiveEventBus.get().with("event_logout", String::class.java).observe(this, {
            updateUserInfo()
        })

    }


    // Reads App.appConfig.user and keeps the header, mMineInfo, the leader and business rows and
    // the service menu in line with it. Repeated calls don't duplicate rows or entries, because
    // every add is guarded by a contains check. It needs initData to have run, since it touches
    // leaderEntity, mMineInfo and mMineDataList.
    private fun updateUserInfo() {
        ImageUtil.displayCircleImage(
            avatar,
            App.appConfig.user?.icon,
            R.drawable.default_avatar
        )
        user_name.text = App.appConfig.user?.username ?: "未登录"

        // A memberLevelId of 1 shows the expiration date, the renew label and the level icon. Any
        // other value, including a null user, shows the join offer and hides the icon.
        if (App.appConfig.user?.memberLevelId == 1) {
            tv_vip_desc.text = "会员到期时间：" + App.appConfig.user?.expirationTime
            tv_vip_open.text = "立即续费"
            iv_level.setImageResource(R.mipmap.icon_vip_open)
            iv_level.visibility = View.VISIBLE
        } else {
            tv_vip_desc.text = "超级会员，开通即享4大权益"
            tv_vip_open.text = "立即开通"
            iv_level.visibility = View.GONE
        }


        // A null user or null fields fall back to zero, so a logged-out header shows 0 points, a
        // 0.0 balance and 0 coupons.
        mMineInfo.integration = App.appConfig.user?.integration ?: 0
        mMineInfo.balance = App.appConfig.user?.balance ?: 0.0
        mMineInfo.coupon = App.appConfig.user?.couponCount?.toLong() ?: 0


        // Leaders get the leader card instead of the group-owner service entry
        if (App.appConfig.user?.isLeader == 1) {
            if (!mMineDataList.contains(leaderEntity)) {

                // Index 3 places the card after the info, order and ad rows, which needs at least
                // three rows; initData guarantees them. Example: [info, order, ad, service]
                // becomes [info, order, ad, leader, service].
                mMineDataList.add(3, leaderEntity)
            }
            // The menu is edited only when it holds items; a null or empty list is left as it is.
            if (!(serviceMenu.menuList?.isNullOrEmpty() ?: true)) {
                if (serviceMenu.menuList?.contains(groupService) == true) {
                    serviceMenu.menuList?.remove(groupService)
                }
            }

        } else {
            if (mMineDataList.contains(leaderEntity)) {
                mMineDataList.remove(leaderEntity)
            }
            if (!(serviceMenu.menuList?.isNullOrEmpty() ?: true)) {
                // For non-leaders groupService is re-added when missing, and add appends it to the
                // end of the list.
                if (serviceMenu.menuList?.contains(groupService) != true) {
                    serviceMenu.menuList?.add(groupService)
                }
            }

        }


        // Merchants get the business card instead of the shop service entry
        if ((App.appConfig.user?.bizId ?: 0) > 0 && App.appConfig.isLogin()) {
            if (!mMineDataList.contains(businessEntity))
                // Inserting at 2 puts the row between the order row and the ad row. For a leader,
                // [info, order, ad, leader, service] becomes [info, order, business, ad, leader,
                // service], which moves the leader card to index 4.
                mMineDataList.add(2, businessEntity)
            if (!(serviceMenu.menuList?.isNullOrEmpty() ?: true)) {
                if (serviceMenu.menuList?.contains(shopService) == true) {
                    serviceMenu.menuList?.remove(shopService)
                }
            }

        } else {
            if (mMineDataList.contains(businessEntity))
                mMineDataList.remove(businessEntity)
            if (!(serviceMenu.menuList?.isNullOrEmpty() ?: true)) {
                if (serviceMenu.menuList?.contains(shopService) != true) {
                    serviceMenu.menuList?.add(shopService)
                }
            }


        }
        // When logged out, all four order badge counts are reset to 0 and the leader card is
        // removed whatever isLeader holds.
        if (!App.appConfig.isLogin()) {
            waitGetOrder.subscrpit = 0
            waitPayOrder.subscrpit = 0
            invalidOrder.subscrpit = 0
            refundOrder.subscrpit = 0
            mMineDataList.remove(leaderEntity)
        } else {
            // Logged in, a leader's card is present after this point.
            if (App.appConfig.user?.isLeader == 1 && !mMineDataList.contains(leaderEntity)) {
                mMineDataList.add(3, leaderEntity)
            }
        }

        // One refresh covers every list and menu edit made above.
        mMineAdapter.notifyDataSetChanged()
    }

    private lateinit var waitGetOrder: MenuModel
    private lateinit var waitPayOrder: MenuModel
    private lateinit var invalidOrder: MenuModel
    private lateinit var refundOrder: MenuModel


    // Rebuilds the list from scratch: it clears the rows, then creates a new mMineInfo and an
    // all-zero leader summary, so values left from an earlier call are dropped.
    private fun initData() {
        mMineDataList.clear()
        mMineInfo = MineInfoModel()
        leaderSummaryModel = LeaderSummaryModel("0", "0", "0", "0", "0", 0)
        leaderEntity = LeaderEntity(leaderSummaryModel)
       // User figures are copied only when logged in; updateUserInfo, called at the end, sets them
       // again with zero fallbacks.
       if(App.appConfig.isLogin()){
           mMineInfo.integration = App.appConfig.user?.integration
           mMineInfo.balance = App.appConfig.user?.balance
           mMineInfo.coupon = App.appConfig.user?.couponCount?.toLong()

       }

        mMineInfoEntity = MineInfoEntity(mMineInfo)
        val orderMenuModel = MineMenuModel()
        orderMenuModel.title = ("我的订单")
        orderMenuModel.subTitle = ("全部订单")
        orderMenuModel.titleJupLink = "/app/order"
        // These four models are kept in fields so getOrderCount and updateUserInfo can set their
        // badge counts in place.
        waitPayOrder =
            MenuModel("待付款", "", R.mipmap.icon_order_wait_pay, MenuType.MENU_WAIT_PAY, "/app/order")
        waitGetOrder =
            MenuModel("待取货", "", R.mipmap.icon_order_wait_get, MenuType.MENU_WAIT_GET, "/app/order")
        invalidOrder =
            MenuModel("已失效", "", R.mipmap.icon_order_invalid, MenuType.MENU_EXPIRE, "/app/order")
        refundOrder =
            MenuModel("售后退款", "", R.mipmap.icon_order_refund, MenuType.MENU_REFUND, "/app/order")
        val menuList =
            arrayListOf(waitPayOrder, waitGetOrder, invalidOrder, refundOrder)
        orderMenuModel.menuList = menuList
        mOrderEntity = MineMenuEntity(orderMenuModel)

        serviceMenu.title = "我的服务"
        serviceMenu.subTitle = ""
        serviceMenu.titleJupLink = ""
        val ticket = MenuModel(
            "卡票包", "",
            R.mipmap.icon_mine_menu_partner, MenuType.MENU_TICKET, "/app/ticket_list"
        )
        val partner = MenuModel(
            "成为合伙人", "",
            R.mipmap.icon_mine_menu_partner, MenuType.MENU_PARTER, "/app/h5"
        )


        val invition = MenuModel(
            "邀请有礼", "",
            R.mipmap.icon_mine_menu_invition, MenuType.MENU_INVITATION, "/app/h5"
        )
        val setting = MenuModel(
            "设置", "",
            R.mipmap.icon_mine_menu_setting, MenuType.MENU_SETTING, "/app/setting"
        )
        val service = MenuModel(
            "客服帮助", "",
            R.mipmap.icon_mine_menu_help, MenuType.MENU_HELP, "/app/h5"
        )
        val address = MenuModel(
            "收货地址", "",
            R.mipmap.icon_mine_menu_address, MenuType.MENU_ADDRESS, "/app/address"
        )
        // shopService comes first and groupService last. updateUserInfo removes them for merchants
        // and leaders, and when it re-adds them they go to the end of the list rather than back to
        // these positions.
        val serviceMenuList = arrayListOf(
            shopService,
            ticket, partner, invition, setting, service, address,
            groupService
        )
        serviceMenu.menuList = serviceMenuList
        mServiceEntity = MineMenuEntity(serviceMenu)


        mMineDataList.add(mMineInfoEntity)
        mMineDataList.add(mOrderEntity)

        mMineDataList.add(mMineAdEntity)
        mMineDataList.add(mServiceEntity)
        mMineAdapter.notifyDataSetChanged()
        // The leader row is always inserted here; the updateUserInfo call that follows removes it
        // for non-leaders and for logged-out users.
        mMineDataList.add(3, leaderEntity)
        updateUserInfo()

        // getOrderCount returns at once when logged out.
        getOrderCount()
    }

    // When the fragment is shown again, it refreshes orders and user data for logged-in users and
    // ads for everyone. Unlike onResume, it does not refresh the business count.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {

            if (App.appConfig.isLogin()) {
                getOrderCount()
                getUserInfo()
            }
            getAd()
        }
    }


    // For logged-in users this refreshes user, order and business data; ads are fetched whether or
    // not anyone is logged in.
    override fun onResume() {
        super.onResume()

        if (App.appConfig.isLogin()) {
            getUserInfo()
            getOrderCount()
            getBusinessInfo()
        }
        getAd()
    }


    private fun getBusinessInfo() {
        addRequest(RetrofitManager.service.pickUpPendingOrderCount(), 0)
            .subscribe(object :
                BaseSubscriber<PickupPendingCountModel>() {
                override fun onNext(t: PickupPendingCountModel) {
                    // The business badge is pending plus abnormal; for example, 3 pending and 1
                    // abnormal give 4.
                    businessEntity.num = t.pending + t.abnormal
                    mMineAdapter.notifyDataSetChanged()
                }
            })

    }

    private fun getAd() {
        addRequest(RetrofitManager.service.farmAdlist(8), 0).subscribe(object : BaseSubscriber<List<Advertise>>() {
            override fun onNext(t: List<Advertise>) {
               // A null or empty response keeps the previous ads instead of clearing the row.
               if(!t.isNullOrEmpty()){
                   mMineAdEntity.data = t
                   mMineAdapter.notifyDataSetChanged()
               }
            }
        })
    }

    private fun getOrderCount() {
        // This early return also covers callers such as initData that do not check login
        // themselves.
        if (!App.appConfig.isLogin()) {
            return
        }
        addRequest(RetrofitManager.service.getOrderCount(), 0)
            .subscribe(object :
                BaseSubscriber<OrderCountModel>() {
                override fun onNext(t: OrderCountModel) {
                    waitGetOrder.subscrpit = t.getDelivered()
                    waitPayOrder.subscrpit = t.getUnPay()
                    invalidOrder.subscrpit = t.getInvalid()
                    refundOrder.subscrpit = t.getRefund()
                    // The flag flips on every response, and the menu list is replaced by a new
                    // list that holds the same four models.
                    mOrderEntity.changed = !mOrderEntity.changed
                    val menuList =
                        arrayListOf(waitPayOrder, waitGetOrder, invalidOrder, refundOrder)
                    mOrderEntity.mineMenuModel.menuList = menuList
                    mMineAdapter.notifyDataSetChanged()
                }
            })
    }


    // Stores the fetched user in App.appConfig, saves it, then chains to getLeaderInfo, which ends
    // with updateUserInfo; nothing is redrawn here directly.
    private fun getUserInfo() {
        if (App.appConfig.isLogin()) {

            addRequest(RetrofitManager.service.currentUser(), 0)
                .subscribe(object : BaseSubscriber<User>() {
                    override fun onNext(t: User) {
                        App.appConfig.user = t
                        App.saveAppConfig()
                        getLeaderInfo()
                    }
                })
        }
    }

    // On success the new summary replaces the field and is attached to leaderEntity. On error the
    // current summary's fields are zeroed, so the card shows 0 rather than older figures. Both
    // paths end with updateUserInfo.
    private fun getLeaderInfo() {
        if (App.appConfig.isLogin()) {
            addRequest(RetrofitManager.service.getSummary(), 0)
                .subscribe(object :
                    BaseSubscriber<LeaderSummaryModel>() {
                    override fun onNext(t: LeaderSummaryModel) {
                        leaderSummaryModel = t
                        leaderEntity.summaryModel = leaderSummaryModel
                        updateUserInfo()

                    }

                    // This changes the current summary object, which leaderEntity still
                    // references, so no reassignment is needed.
                    override fun onError(e: Throwable) {
                        leaderSummaryModel.profit = "0"
                        leaderSummaryModel.totalProfit = "0"
                        leaderSummaryModel.totalOrderCount = "0"
                        leaderSummaryModel.orderCount = "0"
                        leaderSummaryModel.volume = "0"
                        leaderSummaryModel.myFansCount = 0
                        updateUserInfo()

                    }
                })


        }
    }
}
