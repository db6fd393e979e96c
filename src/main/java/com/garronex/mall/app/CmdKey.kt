/*
 * Collects the route path strings for the app's screens as compile-time constants, so navigation
 * refers to one shared name instead of repeating literals. Each value needs at least two
 * slash-separated segments, because ARouter, which App initializes, takes the first segment as the
 * route group. Each value must stay unique, because a path identifies exactly one destination.
 */
package com.garronex.mall.app

class CmdKey{
  companion object {
    /**
     * The two login paths are separate keys, so a caller picks the login screen by the path it
     * navigates to.
     */
    const val LOGIN_BY_CODE = "/app/login_by_code"
    const val LOGIN_DEFAULT = "/app/login_by_wx"
    const val OPEN_SUCCESS = "/app/open_success"
    const val PAY_SUCCESS = "/app/pay_success" //支付成功
    const val CASHOUT_SUCCESS = "/app/cashout_success" //提现成功
    const val CHEQUE_QRCODE = "/app/cheque_qrcode" //提现二维码
    const val MY_SUMMARY = "/app/my_summary"
    const val MY_FANS = "/app/my_fans" //我的粉丝
    const val MY_FOLLOWER = "/app/my_follower" //我的关注
    const val SETTING = "/app/setting"
    const val ZOOM_IMG = "/app/zoom_img"
    const val SEARCH = "/app/search"
    const val SCAN_OPEN_BOX = "/app/scan_open_box" //扫码开箱
    /**
     * MAIN and FLASH are plain strings like the rest, so renaming a value here changes the key
     * every caller navigates with, with no other check.
     */
    const val MAIN = "/app/main"
    const val PAY = "/app/pay"
    const val RECHARGE = "/app/recharge"
    const val SCAN_PICK_UP = "/app/scan_pick_up" //取件前的扫码
    const val PICKUP_NOTIFY = "/app/pickup_notify"
    const val LOGISTIC = "/app/logistic"
    const val TRANSFER_ACCOUNT = "/app/transfer_account"
    const val MAP = "/app/map"
    const val BIND_IDCARD = "/app/bind_idcard"
    const val CABINET_SEARCH = "/app/cabinet_search"
    const val INTEGRATION = "/app/integration"
    const val FLASH = "/app/flash" //启动闪屏
    const val PICK_UP = "/app/pick_up" //取件页

    const val REFUND_APPLY = "/app/refund_apply" //申请退款
    const val REFUND_RETURN = "/app/refund_return" //退货物流

    const val SCAN_PAY = "/app/scan_pay" //扫码付款
    const val PICKUP_SCAN = "/app/pickup_scan" //取件码界面
    const val COUPON = "/app/coupon" //优惠卷
    const val COUPON_AVAILABLE = "/app/coupon_available"//选择可用优惠卷
    const val FARM_GAME="/app/farm_game"

    /**
    支付之前的两个页面
     */
    const val ORDER = "/app/order" //从购物车到商城的通用跳转
    const val ORDER_CONFIRM ="/app/order_confirm"//购物车发起的购买
    const val ORDER_BUY_NOW ="/app/order_buy_now"//从商品详情页面发起的购买
    const val ORDER_DETAIL ="/app/order_detail"//订单详情
    const val LUCKDRAW ="/app/luckdraw" //抽奖页面


    /**
    商品种类，商品列表，商品详情，搜索页面
     */
    const val CATEGORY = "/app/category" //商品种类列表
    /**
     * H5 is a single key shared by every web page the app opens through routing.
     */
    const val H5="/app/h5"

    const val CITY_LIST="/app/city_list" //城市列表页面
    const val FARM_DETAIL="/app/farm_detail" //农场详情
    const val PRODUCT_DETAIL = "/app/product_detail" //商品详情
    const val SEARCH_LOCAL="/app/search_local" //搜索页面(本地)
    //商城的业务
    const val TICKET_LIST = "/app/ticket_list" //兑换券
    const val GROUP_PRODUCT = "/app/group_product"//拼团选择
    const val GROUP_COUNT = "/app/group_count" //拼团任务累计说明
    const val GROUP_PROFIT_DETAIL = "/app/group_profit_detail" //拼团奖励明细

    const val BORDER="/app/border"//个人中心 边框购买页面
    const val BORDER_DETAIL="/ap/border_detail" //边框详情页面
    //收货地址相关
    const val ADDRESS = "/app/address" //收货地址列表
    const val ADDRESS_MAP = "/app/address_map" //地图选择收货地址
    const val ADDRESS_ADD = "/app/address_add" //收货地址 新增或修改

    const val VIP = "/app/vip" //会员购
    const val LEADER = "/app/leader" //队长申请
    const val UPDATE_PHONE = "/app/update_phone"            //修改手机号
    const val LEADER_LIST = "/app/leader_list" //队长列表
    const val LEADER_ORDER = "/app/leader_order"//队长订单
    /**
     * These farm paths sit apart from FARM_GAME and FARM_DETAIL above but share the same "/app"
     * group.
     */
    const val FARM_GAME_VIEW = "/app/farm_game_view" //提交浇水
    const val FARM_EVENT_VIEW = "/app/farm_event_view" //提交滴灌
    const val FARM_EVENT_PAY = "/app/farm_event_pay" //虫子驱赶支付
    const val INTEGRATION_HISTORY = "/app/integration_history"
    const val INTEGRATION_MALL = "/app/integration_mall" //积分商城
    const val RECHARGE_HISTORY = "/app/recharge_history"
    const val CABINET_MAP = "/app/cabinet_map"
  }
}
