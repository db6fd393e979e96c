/*
 * Fills the router's route table with each screen of the "app" group, one entry per path. The
 * router calls loadInto with its shared map after the root index in ARouter$$Root$$app has mapped
 * the group name "app" to this class. Each entry ties a path string to an activity class through
 * RouteMeta.build. The path appears twice, as the map key and inside the metadata, and both copies
 * hold the same text on every line. Only "/app/h5" and "/app/product_detail" declare extras for
 * injection; all the others pass null.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.garronex.mall.ui.account.IntegrationCheckinActivity;
import com.garronex.mall.ui.account.IntegrationHistoryActivity;
import com.garronex.mall.ui.account.IntegrationMallActivity;
import com.garronex.mall.ui.account.LoginActivity;
import com.garronex.mall.ui.account.LoginDefaultActivity;
import com.garronex.mall.ui.account.SettingActivity;
import com.garronex.mall.ui.account.UpdatePhoneActivity;
import com.garronex.mall.ui.address.AddAddressActivity;
import com.garronex.mall.ui.address.ReceiveAddressActivity;
import com.garronex.mall.ui.border.BOrderActivity;
import com.garronex.mall.ui.border.OpenSuccessActivity;
import com.garronex.mall.ui.border.ScanOpenBoxActivity;
import com.garronex.mall.ui.category.CategoryActivity;
import com.garronex.mall.ui.coupon.CouponActivity;
import com.garronex.mall.ui.coupon.CouponAvailableActivity;
import com.garronex.mall.ui.coupon.UseCouponActivity;
import com.garronex.mall.ui.groupbuy.GroupProductActivity;
import com.garronex.mall.ui.groupbuy.LeaderListActivity;
import com.garronex.mall.ui.groupbuy.MapActivity;
import com.garronex.mall.ui.leader.BindIDCardActivity;
import com.garronex.mall.ui.leader.CashOutSuccessActivity;
import com.garronex.mall.ui.leader.GroupCountActivity;
import com.garronex.mall.ui.leader.GroupDealDetailActivity;
import com.garronex.mall.ui.leader.MyFansListActivity;
import com.garronex.mall.ui.leader.MyFollowerListActivity;
import com.garronex.mall.ui.leader.MyGroupActivity;
import com.garronex.mall.ui.leader.MyLeaderOrderActivity;
import com.garronex.mall.ui.leader.MySummaryActivity;
import com.garronex.mall.ui.main.CityListActivity;
import com.garronex.mall.ui.main.FlashActivity;
import com.garronex.mall.ui.main.MainActivity;
import com.garronex.mall.ui.main.cabinet.CabinetMapActivity;
import com.garronex.mall.ui.main.cabinet.CabinetSearchActivity;
import com.garronex.mall.ui.order.LogisticsActivity;
import com.garronex.mall.ui.order.OrderConfirmActivity;
import com.garronex.mall.ui.order.OrderDetailActivity;
import com.garronex.mall.ui.order.OrderListActivity;
import com.garronex.mall.ui.order.PaySuccessActivity;
import com.garronex.mall.ui.order.RefundApplyActivity;
import com.garronex.mall.ui.order.RefundReturnGoodsActivity;
import com.garronex.mall.ui.order.pickup.PickUpActivity;
import com.garronex.mall.ui.order.pickup.ScanPickUpActivity;
import com.garronex.mall.ui.pay.OrderPayActivity;
import com.garronex.mall.ui.pay.ScanPayActivity;
import com.garronex.mall.ui.pay.TransferAccountActivity;
import com.garronex.mall.ui.pickup.PickupNotifyActivity;
import com.garronex.mall.ui.pickup.PickupScanActivity;
import com.garronex.mall.ui.product.NewProductDetailActivity;
import com.garronex.mall.ui.product.ZoomImageActivity;
import com.garronex.mall.ui.recharge.BalanceDepositActivity;
import com.garronex.mall.ui.recharge.BalanceHistoryActivity;
import com.garronex.mall.ui.recharge.MyChequeQRActivity;
import com.garronex.mall.ui.shop.ShopSearchActivity;
import com.garronex.mall.ui.ticket.TicketListActivity;
import com.garronex.mall.ui.vip.LotteryActivity;
import com.garronex.mall.ui.vip.VipActivity;
import com.garronex.mall.ui.web.WebviewActivity;

import java.util.Map;

/**
 * Has no fields, so each call to loadInto writes the same fixed set of entries into whatever map
 * it is given.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Writes into the caller's map and returns nothing. Map.put replaces the value on an equal key,
   * so writing the same path twice overwrites the entry instead of adding a second one. Only in
   * that case does the order of the puts matter, because the later put wins. The entries are
   * sorted by path, which makes a duplicate key easy to spot when a route is added.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The arguments to RouteMeta.build are, in order: the route kind (an activity on every line
    // here), the destination class, the path, the group name, and the map of injectable extras
    // (null when the screen declares none). The last two arguments are -1 and Integer.MIN_VALUE,
    // and every entry passes them unchanged. The group string equals the first path segment,
    // "app", on every entry.
    atlas.put("/app/address", RouteMeta.build(RouteType.ACTIVITY, ReceiveAddressActivity.class, "/app/address", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/address_add", RouteMeta.build(RouteType.ACTIVITY, AddAddressActivity.class, "/app/address_add", "app", null, -1, Integer.MIN_VALUE));
    // MapActivity is reached under two paths, this one and "/app/map". Both entries point at the
    // same class and carry no extras, so either path opens the same screen, and removing one path
    // leaves the other working.
    atlas.put("/app/address_map", RouteMeta.build(RouteType.ACTIVITY, MapActivity.class, "/app/address_map", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/bind_idcard", RouteMeta.build(RouteType.ACTIVITY, BindIDCardActivity.class, "/app/bind_idcard", "app", null, -1, Integer.MIN_VALUE));
    // "/app/border" sits in the "app" group. The detail screen from the same package is under
    // "/ap/border_detail" in the separate "ap" group, so a different group class loads it.
    atlas.put("/app/border", RouteMeta.build(RouteType.ACTIVITY, BOrderActivity.class, "/app/border", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/cabinet_map", RouteMeta.build(RouteType.ACTIVITY, CabinetMapActivity.class, "/app/cabinet_map", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/cabinet_search", RouteMeta.build(RouteType.ACTIVITY, CabinetSearchActivity.class, "/app/cabinet_search", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/cashout_success", RouteMeta.build(RouteType.ACTIVITY, CashOutSuccessActivity.class, "/app/cashout_success", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/category", RouteMeta.build(RouteType.ACTIVITY, CategoryActivity.class, "/app/category", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/cheque_qrcode", RouteMeta.build(RouteType.ACTIVITY, MyChequeQRActivity.class, "/app/cheque_qrcode", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/city_list", RouteMeta.build(RouteType.ACTIVITY, CityListActivity.class, "/app/city_list", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/coupon", RouteMeta.build(RouteType.ACTIVITY, CouponActivity.class, "/app/coupon", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/coupon_available", RouteMeta.build(RouteType.ACTIVITY, CouponAvailableActivity.class, "/app/coupon_available", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/coupon_use", RouteMeta.build(RouteType.ACTIVITY, UseCouponActivity.class, "/app/coupon_use", "app", null, -1, Integer.MIN_VALUE));
    // The parameter map names the extras the library injects into the destination's fields. Each
    // integer is the library's type code for that field. If a code does not match the field's
    // declared type, the value is read as the wrong kind and the field gets a default or fails to
    // convert.
    // Three extras with three different type codes: "id" shares its code with the other "id"
    // entries, "url" shares its code with the "/app/h5" route, and "isWeb" has its own. A caller
    // must put each extra with the matching Java type.
    atlas.put("/app/flash", RouteMeta.build(RouteType.ACTIVITY, FlashActivity.class, "/app/flash", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/group_count", RouteMeta.build(RouteType.ACTIVITY, GroupCountActivity.class, "/app/group_count", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/group_product", RouteMeta.build(RouteType.ACTIVITY, GroupProductActivity.class, "/app/group_product", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/group_profit_detail", RouteMeta.build(RouteType.ACTIVITY, GroupDealDetailActivity.class, "/app/group_profit_detail", "app", null, -1, Integer.MIN_VALUE));
    // This is one of only two routes here with a parameter map, the other being
    // "/app/product_detail". The map is filled in the instance initializer of an anonymous HashMap
    // subclass, so each call to loadInto builds a new map. The code on "url" differs from the code
    // on the product detail extras. A caller must therefore put the value with the kind this code
    // names, not just any value under the key "url".
    atlas.put("/app/h5", RouteMeta.build(RouteType.ACTIVITY, WebviewActivity.class, "/app/h5", "app", new java.util.HashMap<String, Integer>() {{put("url", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/integration", RouteMeta.build(RouteType.ACTIVITY, IntegrationCheckinActivity.class, "/app/integration", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/integration_history", RouteMeta.build(RouteType.ACTIVITY, IntegrationHistoryActivity.class, "/app/integration_history", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/integration_mall", RouteMeta.build(RouteType.ACTIVITY, IntegrationMallActivity.class, "/app/integration_mall", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/leader", RouteMeta.build(RouteType.ACTIVITY, MyGroupActivity.class, "/app/leader", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/leader_list", RouteMeta.build(RouteType.ACTIVITY, LeaderListActivity.class, "/app/leader_list", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/leader_order", RouteMeta.build(RouteType.ACTIVITY, MyLeaderOrderActivity.class, "/app/leader_order", "app", null, -1, Integer.MIN_VALUE));
    // Two login screens sit under separate paths with different classes. A caller chooses one by
    // path, and nothing in this table falls back from one to the other.
    atlas.put("/app/login_by_code", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/app/login_by_code", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/login_by_wx", RouteMeta.build(RouteType.ACTIVITY, LoginDefaultActivity.class, "/app/login_by_wx", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/logistic", RouteMeta.build(RouteType.ACTIVITY, LogisticsActivity.class, "/app/logistic", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/luckdraw", RouteMeta.build(RouteType.ACTIVITY, LotteryActivity.class, "/app/luckdraw", "app", null, -1, Integer.MIN_VALUE));
    // The main screen has no extras and no distinct priority or flags in this table. It carries
    // the same -1 and Integer.MIN_VALUE as every other entry.
    atlas.put("/app/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/map", RouteMeta.build(RouteType.ACTIVITY, MapActivity.class, "/app/map", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/my_fans", RouteMeta.build(RouteType.ACTIVITY, MyFansListActivity.class, "/app/my_fans", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/my_follower", RouteMeta.build(RouteType.ACTIVITY, MyFollowerListActivity.class, "/app/my_follower", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/my_summary", RouteMeta.build(RouteType.ACTIVITY, MySummaryActivity.class, "/app/my_summary", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/open_success", RouteMeta.build(RouteType.ACTIVITY, OpenSuccessActivity.class, "/app/open_success", "app", null, -1, Integer.MIN_VALUE));
    // Three order screens share the "/app/order" prefix but are separate keys. Lookup in the map
    // uses the whole path, so "/app/order" does not match "/app/order_detail", and the reverse
    // holds too.
    atlas.put("/app/order", RouteMeta.build(RouteType.ACTIVITY, OrderListActivity.class, "/app/order", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/order_confirm", RouteMeta.build(RouteType.ACTIVITY, OrderConfirmActivity.class, "/app/order_confirm", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/order_detail", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/app/order_detail", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/pay", RouteMeta.build(RouteType.ACTIVITY, OrderPayActivity.class, "/app/pay", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/pay_success", RouteMeta.build(RouteType.ACTIVITY, PaySuccessActivity.class, "/app/pay_success", "app", null, -1, Integer.MIN_VALUE));
    // "/app/pick_up", "/app/pickup_notify", "/app/pickup_scan" and "/app/scan_pick_up" are four
    // distinct keys mapped to four classes from two packages. Their spellings differ only by
    // underscores, so a caller must match the key exactly.
    atlas.put("/app/pick_up", RouteMeta.build(RouteType.ACTIVITY, PickUpActivity.class, "/app/pick_up", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/pickup_notify", RouteMeta.build(RouteType.ACTIVITY, PickupNotifyActivity.class, "/app/pickup_notify", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/pickup_scan", RouteMeta.build(RouteType.ACTIVITY, PickupScanActivity.class, "/app/pickup_scan", "app", null, -1, Integer.MIN_VALUE));
    // Worked example: for "/app/product_detail", the root index returns this class for group
    // "app", loadInto adds this entry, and the router finds a parameter map with two keys, "id"
    // and "skuId". Both keys carry the same type code, so a caller puts both extras with the same
    // Java type. That code differs from the one on "url" in "/app/h5", so those kinds differ. An
    // extra under any other name is not listed here for injection.
    atlas.put("/app/product_detail", RouteMeta.build(RouteType.ACTIVITY, NewProductDetailActivity.class, "/app/product_detail", "app", new java.util.HashMap<String, Integer>() {{put("id", 4); put("skuId", 4); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/recharge", RouteMeta.build(RouteType.ACTIVITY, BalanceDepositActivity.class, "/app/recharge", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/recharge_history", RouteMeta.build(RouteType.ACTIVITY, BalanceHistoryActivity.class, "/app/recharge_history", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/refund_apply", RouteMeta.build(RouteType.ACTIVITY, RefundApplyActivity.class, "/app/refund_apply", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/refund_return", RouteMeta.build(RouteType.ACTIVITY, RefundReturnGoodsActivity.class, "/app/refund_return", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/scan_open_box", RouteMeta.build(RouteType.ACTIVITY, ScanOpenBoxActivity.class, "/app/scan_open_box", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/scan_pay", RouteMeta.build(RouteType.ACTIVITY, ScanPayActivity.class, "/app/scan_pay", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/scan_pick_up", RouteMeta.build(RouteType.ACTIVITY, ScanPickUpActivity.class, "/app/scan_pick_up", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/search", RouteMeta.build(RouteType.ACTIVITY, ShopSearchActivity.class, "/app/search", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/app/setting", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/ticket_list", RouteMeta.build(RouteType.ACTIVITY, TicketListActivity.class, "/app/ticket_list", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/transfer_account", RouteMeta.build(RouteType.ACTIVITY, TransferAccountActivity.class, "/app/transfer_account", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/update_phone", RouteMeta.build(RouteType.ACTIVITY, UpdatePhoneActivity.class, "/app/update_phone", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/vip", RouteMeta.build(RouteType.ACTIVITY, VipActivity.class, "/app/vip", "app", null, -1, Integer.MIN_VALUE));
    // This is the last entry. A new route goes in at its sorted place with the "app" group string.
    // Its class must also be imported above, because the table refers to each destination by its
    // class literal.
    atlas.put("/app/zoom_img", RouteMeta.build(RouteType.ACTIVITY, ZoomImageActivity.class, "/app/zoom_img", "app", null, -1, Integer.MIN_VALUE));
  }
}
