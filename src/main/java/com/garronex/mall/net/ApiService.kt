/*
 * Declares the app's HTTP API as a Retrofit interface. Retrofit generates the implementation: each
 * method builds one request from its annotations and arguments, and hands the parsed reply back
 * through an RxJava Observable. Every reply is typed as DataResponse around a payload model,
 * except the two streaming methods, which return the raw okhttp3 ResponseBody. Arguments reach the
 * server as URL query parameters, path segments, url-encoded form fields, converter-serialized
 * JSON bodies, or one multipart file part. The interface holds no state of its own, so any order
 * between calls is kept by the callers.
 */
package com.garronex.mall.net

import com.garronex.mall.data.Advertise
import com.garronex.mall.data.Balance
import com.garronex.mall.data.BalanceDepositResult
import com.garronex.mall.data.BalanceQueryResult
import com.garronex.mall.data.CaptchaStartResult
import com.garronex.mall.data.Category
import com.garronex.mall.data.DataResponse
import com.garronex.mall.data.Group
import com.garronex.mall.data.Integration
import com.garronex.mall.data.IntegrationCheckinStatus
import com.garronex.mall.data.LoginResult
import com.garronex.mall.data.User
import com.garronex.mall.ui.account.PointStyleModel
import com.garronex.mall.ui.account.model.PickupPendingCountModel
import com.garronex.mall.ui.account.model.mine.OrderCountModel
import com.garronex.mall.ui.address.model.AddressModel
import com.garronex.mall.ui.address.model.JDAddressModel
import com.garronex.mall.ui.border.model.BOrderDetailModel
import com.garronex.mall.ui.border.model.BOrderListModel
import com.garronex.mall.ui.coupon.CouponModel
import com.garronex.mall.ui.coupon.model.CouponAvailableModel
import com.garronex.mall.ui.farm.model.FarmEventModel
import com.garronex.mall.ui.farm.model.FarmEventViewModel
import com.garronex.mall.ui.farm.model.FarmGame
import com.garronex.mall.ui.farm.model.FarmModel
import com.garronex.mall.ui.farm.model.FarmViewModel
import com.garronex.mall.ui.leader.model.FollowerModel
import com.garronex.mall.ui.leader.model.GroupCountModel
import com.garronex.mall.ui.leader.model.GroupHomeData
import com.garronex.mall.ui.leader.model.GroupProfitDetailModel
import com.garronex.mall.ui.leader.model.LeaderOrderModel
import com.garronex.mall.ui.leader.model.LeaderProductModel
import com.garronex.mall.ui.leader.model.LeaderSummaryModel
import com.garronex.mall.ui.leader.model.MyFansModel
import com.garronex.mall.ui.leader.model.MySummaryModel
import com.garronex.mall.ui.main.cabinet.model.CabinetCategoryModel
import com.garronex.mall.ui.main.cabinet.model.CabinetHotModel
import com.garronex.mall.ui.main.cabinet.model.CabinetModel
import com.garronex.mall.ui.main.cabinet.model.CabinetProductModel
import com.garronex.mall.ui.main.cabinet.model.CartModel
import com.garronex.mall.ui.main.cabinet.model.CartProduct
import com.garronex.mall.ui.main.cabinet.model.LocationCityModel
import com.garronex.mall.ui.main.model.HomeFindProduct
import com.garronex.mall.ui.main.model.HomeFlashModel
import com.garronex.mall.ui.main.model.NewHomeFlashModel
import com.garronex.mall.ui.main.model.NewHomeModel
import com.garronex.mall.ui.main.model.VersionModel
import com.garronex.mall.ui.order.model.CreateOrderModel
import com.garronex.mall.ui.order.model.ExpressResult
import com.garronex.mall.ui.order.model.NewOrderModel
import com.garronex.mall.ui.order.model.OrderConfirmModel
import com.garronex.mall.ui.order.model.OrderConfirmRequest
import com.garronex.mall.ui.order.model.OrderCreateRequest
import com.garronex.mall.ui.order.model.OrderDetailModel
import com.garronex.mall.ui.order.model.OrderExtraModel
import com.garronex.mall.ui.pickup.model.PickupListModel
import com.garronex.mall.ui.product.model.GroupLeaderModel
import com.garronex.mall.ui.product.model.ProductDetailModel
import com.garronex.mall.ui.recharge.RechargeModel
import com.garronex.mall.ui.recharge.VipLevel
import com.garronex.mall.ui.ticket.TicketModel
import com.garronex.mall.ui.vip.VipLuckModel

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    @GET("home/adList")
    fun adList(): Observable<DataResponse<List<Advertise>>>

    @GET("group/categories")
    fun getCategories(): Observable<DataResponse<List<Category>>>

    @GET("home/city?")
    fun homeCity(): Observable<DataResponse<ArrayList<LocationCityModel>>>

    /**
     * Kotlin callers that omit pageSize send 10. With groupCategoryId null only the paging values
     * are sent, so findProduct(2, null) requests group/product/find?pageNum=2&pageSize=10.
     */
    @GET("group/product/find")
    fun findProduct(
        @Query("pageNum") pageNum: Int,
        @Query("groupCategoryId") groupCategoryId: Int?,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<HomeFindProduct>>>

    /**
     * Uses the same endpoint as findProduct but sends searchName instead of a category id.
     * Retrofit percent-encodes the search text, so callers pass it unencoded.
     */
    @GET("group/product/find")
    fun searchProduct(
        @Query("searchName") searchName: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<HomeFindProduct>>>

    @GET("group/home")
    fun homeContent(@Query("cityId") cityId: String): Observable<DataResponse<NewHomeModel>>

    /**
     * This overload and the next share a name but hit different endpoints. Kotlin chooses by
     * argument types: two Int arguments, as in homeFindProduct(1, 20), resolve here and request
     * group/product/find with pageSize 20.
     */
    @GET("group/product/find")
    fun homeFindProduct(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<DataResponse<List<HomeFindProduct>>>

    /**
     * Reached when the first argument is a Long or null, as in homeFindProduct(3L, 1), which
     * requests group/product/unGroupList?groupCategoryId=3&pageNum=1&pageSize=10. A null category
     * drops that parameter.
     */
    @GET("group/product/unGroupList")
    fun homeFindProduct(
        @Query("groupCategoryId") groupCategoryId: Long?,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<HomeFindProduct>>>

    @GET("group/product/groupList")
    fun groupProductList(
        @Query("groupCategoryId") groupCategoryId: Long?,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<HomeFindProduct>>>

    @GET("groupSubject/recommendProductList")
    fun groupSubjectRecommendProductList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<HomeFindProduct>>>

    @GET("group/product/usepoint")
    fun usepoint(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<HomeFindProduct>>>

    @GET("group/product/flash")
    fun flash(): Observable<DataResponse<List<HomeFlashModel>>>

    @GET("group/product/flash/new")
    fun newFlash(): Observable<DataResponse<NewHomeFlashModel>>

    @GET("group/product/pointStyle")
    fun pointStyle(): Observable<DataResponse<com.garronex.mall.ui.account.PointStyleModel>>

    @GET("home/hot/words")
    fun homeHotWords(): Observable<DataResponse<List<String>>>

    @GET("home/version")
    fun getVersion(@Query("clientType") clientType: Int, @Query("version") version: String): Observable<DataResponse<VersionModel>>

    @GET("home/ip/location")
    fun getCityByIp(): Observable<DataResponse<LocationCityModel>>

    /**
     * The Kotlin parameter telephone is sent under the query name phone; only the annotation value
     * reaches the server.
     */
    @GET("home/check_code")
    fun checkCode(@Query("phone") telephone: String, @Query("authCode") authCode: String): Observable<DataResponse<String>>

    @GET("order/count")
    fun getOrderCount(): Observable<DataResponse<OrderCountModel>>

    @GET("pickUp/count")
    fun getPickupCount(): Observable<DataResponse<Int>>

    /**
     * A null cabinetCode leaves the parameter out, so the request then carries no query at all.
     */
    @GET("pickUp/list")
    fun getPickupList(@Query("cabinetCode") cabinetCode: String?): Observable<DataResponse<PickupListModel>>

    @GET("/sso/user")
    fun currentUser(): Observable<DataResponse<User>>

    /**
     * Sends the number under the name telephone, while signByPhone, bindPhone and changePhone send
     * it as phone.
     */
    @GET("/sso/getAuthCode?")
    fun getAuthCode(@Query("telephone") telephone: String): Observable<DataResponse<String>>

    @POST("/sso/sign_by_phone?")
    fun signByPhone(@Query("phone") phone: String, @Query("authCode") authCode: String): Observable<DataResponse<LoginResult>>

    @POST("/sso/sign_by_wx?")
    fun signByWx(@Query("code") code: String): Observable<DataResponse<LoginResult>>

    @POST("/sso/bind_phone?")
    fun bindPhone(@Query("phone") phone: String, @Query("authCode") authCode: String): Observable<DataResponse<User>>

    @POST("/sso/bind_wx?")
    fun bindWx(@Query("code") code: String): Observable<DataResponse<String>>

    @POST("/sso/change_phone?")
    fun changePhone(@Query("phone") phone: String, @Query("authCode") authCode: String): Observable<DataResponse<String>>

    /// 领取优惠卷
    @POST("/member/coupon/add/{couponId}")
    fun couponAdd(@Path("couponId") couponId: Long): Observable<DataResponse<String>>

    /// 用户可用优惠券
    @GET("/member/coupon/available")
    fun couponAvailable(): Observable<DataResponse<List<CouponAvailableModel>>>

    @GET("/member/coupon/list")
    fun couponList(@Query("status") status: Int): Observable<DataResponse<List<CouponModel>>>

    @GET("jd/address")
    fun jdAddress(@Query("parentId") parentId: Long): Observable<DataResponse<List<JDAddressModel>>>

    @GET("sso/member/bindIdCard")
    fun bindIdCard(@Query("idCard") idCard: String): Observable<DataResponse<String>>

    @GET("/member/address/list")
    fun addressList(): Observable<DataResponse<List<AddressModel>>>

    /**
     * {path} is replaced by the path argument, which Retrofit percent-encodes because encoded is
     * left false. A "/" inside it therefore becomes %2F rather than a new segment. With path "12"
     * the address body is posted to member/address/update/12.
     */
    @POST("member/address/update/{path}")
    fun updateAddress(@Path("path") path: String, @Body addressDetail: AddressModel): Observable<DataResponse<AddressModel>>

    @POST("member/address/add")
    fun addAddress(@Body addressDetail: AddressModel): Observable<DataResponse<AddressModel>>

    /**
     * Coordinates are sent exactly as the caller formatted the strings. getCabinetNearBy below
     * takes Doubles instead, so Retrofit's default string conversion decides their text there.
     */
    @GET("cabinet/find?")
    fun cabinetFind(@Query("cityId") cityId: String, @Query("lng") lng: String, @Query("lat") lat: String):
            Observable<DataResponse<List<com.garronex.mall.ui.main.cabinet.model.CabinetModel>>>

    @GET("cabinet/nearby")
    fun getCabinetNearBy(@Query("lat") lat: Double, @Query("lng") lng: Double): Observable<DataResponse<List<com.garronex.mall.ui.main.cabinet.model.CabinetModel>>>

    @GET("product/categories")
    fun getCabinetCategories(@Query("categoryId") categoryId: Int): Observable<DataResponse<List<com.garronex.mall.ui.main.cabinet.model.CabinetCategoryModel>>>

    @GET("product/subject")
    fun getCabinetHotProduct(@Query("cabinetId") cabinetId: Long):
            Observable<DataResponse<List<com.garronex.mall.ui.main.cabinet.model.CabinetHotModel>>>

    /**
     * Shares product/list with cabinetSearchProduct. A null categoryId drops the category, so only
     * cabinetId and paging are sent.
     */
    @GET("product/list")
    fun getProductByCabinetCategory(@Query("cabinetId") cabinetId: Long, @Query("categoryId") categoryId: Long?,
                                    @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int = 10):
            Observable<DataResponse<List<com.garronex.mall.ui.main.cabinet.model.CabinetProductModel>>>

    @GET("product/list")
    fun cabinetSearchProduct(@Query("searchName") searchName: String, @Query("cabinetId") cabinetId: Long,
                             @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int = 10):
            Observable<DataResponse<List<com.garronex.mall.ui.main.cabinet.model.CabinetProductModel>>>

    @GET("pickUp/biz/pendingOrderCount")
    fun pickUpPendingOrderCount(): Observable<DataResponse<PickupPendingCountModel>>

    @GET("group/local/adList")
    fun localAdList(
        @Query("lng") lng: String,
        @Query("lat") lat: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<Advertise>>>

    /**
     * searchName is non-null, so that parameter is always present, whereas a null groupCategoryId
     * is omitted.
     */
    @GET("group/local/productList")
    fun groupLocalProductList(
        @Query("lng") lng: String,
        @Query("lat") lat: String,
        @Query("searchName") searchName: String,
        @Query("groupCategoryId") groupCategoryId: Long?,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<HomeFindProduct>>>

    /**
     * orderId is nullable here, unlike pickUpSave and pickupDeliver. A null orderId leaves only
     * cabinetCode and takeNo in the URL.
     */
    @POST("pickUp/done")
    fun pickUpDone(
        @Query("cabinetCode") cabinetCode: String,
        @Query("orderId") orderId: Long?,
        @Query("takeNo") takeNo: String
    ): Observable<DataResponse<Any>>

    @POST("pickUp/deliver")
    fun pickupDeliver(
        @Query("orderId") orderId: Long,
        @Query("remark") remark: String
    ): Observable<DataResponse<Any>>

    @GET("pickUp/view")
    fun pickUpView(@Query("orderId") orderId: String): Observable<DataResponse<BOrderDetailModel>>

    @POST("pickUp/save")
    fun pickUpSave(
        @Query("cabinetCode") cabinetCode: String,
        @Query("size") size: Int,
        @Query("orderId") orderId: Long,
        @Query("takeNo") takeNo: String
    ): Observable<DataResponse<Any>>

    @GET("pickUp/biz/orderList")
    fun pickupOrderList(
        @Query("type") type: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<BOrderListModel>>>

    /**
     * returnAmount is a String, so the amount goes out exactly as the caller formatted it; no
     * numeric conversion or rounding happens here.
     */
    @POST("pickUp/refundConfirm")
    fun pickupRefundConfirm(
        @Query("returnOrderId") returnOrderId: Long,
        @Query("status") status: Int,
        @Query("returnAmount") returnAmount: String
    ): Observable<DataResponse<Any>>

    /**
     * Only id is required. A null skuId or publishGroupId is dropped, so productDetail(5, null,
     * null) requests product/stocks?id=5.
     */
    @GET("product/stocks")
    fun productDetail(
        @Query("id") id: Long,
        @Query("skuId") skuId: Long?,
        @Query("publishGroupId") publishGroupId: Long?
    ): Observable<DataResponse<ProductDetailModel>>

    /**
     * encoded = true sends status verbatim without percent-encoding, so the caller must encode any
     * reserved characters itself. A null status or pageNum is omitted, but pageSize is always
     * sent. The static headers are added to every request of this method.
     */
    @GET("order/member")
    @Headers("Accept-Language: zh-Hans-CN;q=1, en-CN;q=0.9", "Accept:*/*")
    fun orderMember(@Query(value = "status", encoded = true) status: String?, @Query("pageNum") pageNum: Int?, @Query("pageSize") pageSize: Int = 10):
            Observable<DataResponse<List<NewOrderModel>>>

    /**
     * Same endpoint and headers as orderMember, but filters under the query name returnStatus. The
     * Kotlin name refundStatus is not sent; only the annotation value is.
     */
    @GET("order/member")
    @Headers("Accept-Language: zh-Hans-CN;q=1, en-CN;q=0.9", "Accept:*/*")
    fun refundOrderMember(
        @Query(value = "returnStatus", encoded = true) refundStatus: String?,
        @Query("pageNum") pageNum: Int?,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<NewOrderModel>>>


    /**
     * Hits order/member without paging values, so the server's own paging applies. Either filter
     * is dropped when null.
     */
    @GET("order/member")
    @Headers("Accept-Language: zh-Hans-CN;q=1, en-CN;q=0.9", "Accept:*/*")
    fun pickUpOrder(
        @Query(value = "status", encoded = true) status: String?,
        @Query(value = "orderType", encoded = true) orderType: String?
    ): Observable<DataResponse<List<NewOrderModel>>>

    @POST("order/pay?")
    fun orderPay(@Query("payType") payType: Int, @Query("orderSn") orderSn: String): Observable<DataResponse<String>>

    @GET("order/view?")
    fun orderDetail(@Query("orderId") orderId: Long): Observable<DataResponse<OrderDetailModel>>

    @GET("/sso/query")
    fun queryMember(@Query("memberId") memberId: String): Observable<DataResponse<User>>

    /**
     * The leading slash resolves this against the host root, while orderPlace below uses a
     * relative path.
     */
    @POST("/order/confirm")
    fun orderConfirm(@Body body: OrderConfirmRequest): Observable<DataResponse<OrderConfirmModel>>

    /**
     * When a body is present, Retrofit lets this explicit Content-Type replace the media type
     * reported by the body converter.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("order/place")
    fun orderPlace(@Body orderParam: OrderCreateRequest): Observable<DataResponse<CreateOrderModel>>

    @POST("order/return/cancel")
    fun orderReturnCancel(@Query("orderId") orderId: Long): Observable<DataResponse<String>>

    @POST("farm/ticket/use")
    fun farmTicketUse(@Query("ticketId") ticketId: Long): Observable<DataResponse<String>>

    @POST("order/delete")
    fun orderDelete(@Query("orderId") orderId: Long): Observable<DataResponse<String>>

    @POST("order/take")
    fun orderTake(@Query("orderId") orderId: Long): Observable<DataResponse<String>>

    @GET("cart/list")
    fun cartList(): Observable<DataResponse<List<CartModel>>>

    /**
     * Only id and quantity are required. Each null among skuId and newSkuId is dropped from the
     * query.
     */
    @GET("cart/update/quantity?")
    fun cartUpdateQuantity(@Query("id") id: Long, @Query("quantity") quantity: Long, @Query("skuId") skuId: Long?, @Query("newSkuId") newSkuId: Long?): Observable<DataResponse<String>>

    /**
     * All ids go in one form field named ids, so the caller must join them into a single string.
     * Retrofit form-encodes that string into the body.
     */
    @FormUrlEncoded
    @POST("/cart/delete")
    fun cartDelete(@Field("ids") ids: String): Observable<DataResponse<String>>

    @POST("/cart/clear")
    fun cartClear(): Observable<DataResponse<String>>

    /**
     * A null productSkuId or leaderId is omitted, so a plain add needs only productId and
     * quantity. The reply is parsed as the CartProduct that was added.
     */
    @POST("cart/add")
    fun addCart(@Query("productId") productId: Long, @Query("productSkuId") productSkuId: Long?, @Query("quantity") quantity: Long, @Query("leaderId") leaderId: Long?): Observable<DataResponse<CartProduct>>

    @POST("/integration/check_in")
    fun integrationCheckin(): Observable<DataResponse<String>>

    @GET("/integration/check_in")
    fun integrationCheckinStatus(): Observable<DataResponse<IntegrationCheckinStatus>>

    @GET("/integration/history")
    fun integrationHistory(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int = 10): Observable<DataResponse<List<Integration>>>

    @GET("/balance/query")
    fun balanceQuery(): Observable<DataResponse<BalanceQueryResult>>

    /**
     * The default page size here is 15, not the 10 used by the other paged calls.
     */
    @GET("/balance/history")
    fun balanceHistory(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int = 15): Observable<DataResponse<List<Balance>>>

    @GET("/balance/cards")
    fun balanceCards(): Observable<DataResponse<RechargeModel>>

    @POST("/balance/deposit")
    fun balanceDeposit(@Query("payType") payType: Int, @Query("cardId") cardId: Long): Observable<DataResponse<BalanceDepositResult>>

    /**
     * Each map entry becomes one url-encoded form field. Retrofit rejects a null key or value, so
     * callers must fill every entry. applyRefund and returnRefund below build their bodies the
     * same way.
     */
    @FormUrlEncoded
    @POST("balance/transfer")
    fun transferAccount(@FieldMap map: HashMap<String, String>): Observable<DataResponse<String>>

    @FormUrlEncoded
    @POST("order/return/create")
    fun applyRefund(@FieldMap hashMap: HashMap<String, String>): Observable<DataResponse<String>>

    @FormUrlEncoded
    @POST("order/return/refund")
    fun returnRefund(@FieldMap hashMap: HashMap<String, String>): Observable<DataResponse<String>>

    fun version(): Observable<DataResponse<CouponAvailableModel>>

    /**
     * Because the defaulted pageSize sits before lng and lat, a caller who wants the default must
     * pass lng and lat by name. Null coordinates are left out of the URL.
     */
    @GET("farm/list")
    fun farmList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int = 10, @Query("lng") lng: String?, @Query("lat") lat: String?):
            Observable<DataResponse<List<FarmModel>>>

    @GET("farm/view")
    fun farmView(@Query("farmId") farmId: Long, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int = 10):
            Observable<DataResponse<FarmViewModel>>

    @GET("farm/item/list")
    fun farmItemList(@Query("farmId") farmId: Long, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int = 10):
            Observable<DataResponse<List<FarmGame>>>

    @GET("farm/item/view")
    fun farmItemView(@Query("itemId") itemId: Long):
            Observable<DataResponse<FarmGame>>

    /**
     * The reply is parsed into BalanceDepositResult, the same type balanceDeposit and vipPay
     * return.
     */
    @POST("farm/item/buy")
    fun farmItemBuy(@Query("itemId") itemId: Long, @Query("number") number: Int, @Query("payType") payType: Int):
            Observable<DataResponse<BalanceDepositResult>>

    @GET("farm/event/view")
    fun farmEventView(@Query("eventId") eventId: Long):
            Observable<DataResponse<FarmEventViewModel>>

    @GET("farm/event/list")
    fun farmEvnetList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int = 10):
            Observable<DataResponse<List<FarmEventModel>>>

    @FormUrlEncoded
    @POST("farm/comment")
    fun farmComment(@FieldMap params: HashMap<String, String>):
            Observable<DataResponse<String>>

    /**
     * Kotlin callers that omit type send 5.
     */
    @GET("farm/adList")
    fun farmAdlist(@Query("type") type: Int = 5):
            Observable<DataResponse<List<Advertise>>>

    /**
     * Form fields come from the map, as in farmComment, but the reply is parsed as
     * BalanceDepositResult.
     */
    @FormUrlEncoded
    @POST("farm/event/signup")
    fun farmEventSignup(@FieldMap params: HashMap<String, String>):
            Observable<DataResponse<BalanceDepositResult>>

    @POST("farm/ticket/delete")
    fun farmTicketDelete(@Query("ticketId") ticketId: Long):
            Observable<DataResponse<String>>

    @GET("farm/ticket/list")
    fun farmTicketList(@Query("status") status: Int):
            Observable<DataResponse<List<TicketModel>>>

    /**
     * A null farmId omits the farm filter and sends only the paging values.
     */
    @GET("farm/product/list")
    fun farmProductList(@Query("farmId") farmId: Long?, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int = 10):
            Observable<DataResponse<List<HomeFindProduct>>>

    @GET("order/InfoByParentSn")
    fun getInfoByParentSn(@Query("orderSn") orderSn: String): Observable<DataResponse<OrderExtraModel>>

    @Streaming
    @GET("mini/qrcode")
    fun miniCode(@Query("page") page: String, @Query("width") width: Long, @Query("scene") scene: String):
            Observable<okhttp3.ResponseBody>

    /**
     * The full request URL comes from the argument. An absolute URL replaces the base URL, while a
     * relative one is resolved against it. The body streams and must be closed by the caller, as
     * with miniCode.
     */
    @Streaming
    @GET
    fun getImg(@Url url: String):
            Observable<okhttp3.ResponseBody>

    @GET("group/leader/summary")
    fun getSummary(): Observable<DataResponse<LeaderSummaryModel>>

    @GET("group/leader/orders")
    fun leaderOrders(@Query("type") type: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int = 10): Observable<DataResponse<List<LeaderOrderModel>>>

    @GET("group/leader/product/published")
    fun leaderProduct(
        @Query("leaderId") leaderId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<LeaderProductModel>>>

    @GET("group/leader/leaderProfitDetail")
    fun leaderProfitDetail(
        @Query("status") status: Int,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<GroupProfitDetailModel>>>

    @GET("group/leader/bonusOrderList")
    fun bonusOrderList(
        @Query("type") type: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<MySummaryModel>>>

    @GET("group/leader/withdrawalHome")
    fun groupLeaderWithdrawalHome(): Observable<DataResponse<GroupCountModel>>

    @GET("group/leader/requestWithdrawal")
    fun groupLeaderRequestWithdrawal(): Observable<DataResponse<Any>>

    @GET("group/leader/list")
    fun groupLeaderList(@Query("lng") lng: String, @Query("lat") lat: String):
            Observable<DataResponse<List<GroupLeaderModel>>>

    @GET("group/leader/fansList")
    fun fansList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int = 10):
            Observable<DataResponse<List<MyFansModel>>>

    /**
     * mark is sent as a plain integer filter. Its meaning is left to the caller and server; the
     * paging matches fansList.
     */
    @GET("group/leader/myGroupDetail")
    fun groupLeaderMyGroupDetail(
        @Query("mark") mark: Int,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int = 10
    ): Observable<DataResponse<List<FollowerModel>>>

    @GET("group/leader/myGroupHome")
    fun groupLeaderMyGroupHome(): Observable<DataResponse<GroupHomeData>>

    @GET("group/myGroup")
    fun groupMyGroup(): Observable<DataResponse<List<Group>>>

    @GET("/group/leader/info")
    fun groupLeaderInfo(@Query("leaderId") leaderId: String):
            Observable<DataResponse<GroupLeaderModel>>

    @GET("sso/leaderUpdate")
    fun leaderUpdate(@Query("leaderId") leaderId: String):
            Observable<DataResponse<String>>

    @POST("group/leader/share")
    fun leaderShare(@Query("productId") productId: Int):
            Observable<DataResponse<String>>

    @GET("express/order_query")
    fun expressQuery(@Query("orderId") orderId: Long): Observable<DataResponse<ExpressResult>>

    ///////////// 会员卡
    @GET("vip/card")
    fun vipCard(): Observable<DataResponse<List<VipLevel>>>

    @POST("vip/renewal")
    fun vipPay(@Query("payType") payType: Int, @Query("cardId") cardId: Long): Observable<DataResponse<BalanceDepositResult>>

    @GET("vip/luckdraw/status")
    fun vipLuckDrawStatus(): Observable<DataResponse<Boolean>>

    @POST("vip/luckdraw")
    fun vipLuckDraw(@Query("cabinetId") cabinetId: Int): Observable<DataResponse<VipLuckModel>>

    @GET("/captcha/start?")
    fun captchaStart(): Observable<DataResponse<CaptchaStartResult>>

    @FormUrlEncoded
    @POST("/captcha/verify?")
    fun captchaVerify(
        @Query("phone") phone: String,
        @Field("geetest_challenge") geetest_challenge: String,
        @Field("geetest_seccode") geetest_seccode: String,
        @Field("geetest_validate") geetest_validate: String
    ):
            Observable<DataResponse<Boolean>>

    @Headers("Accept-Language: zh-Hans-CN;q=1, en-CN;q=0.9", "Accept:*/*")
    @Multipart
    @POST("file/updateImg")
    fun uploadImg(
        @Part file: MultipartBody.Part
    ):
            Observable<DataResponse<String>>
}
