/*
 * Builds the Retrofit client for the app's backend and declares every HTTP endpoint it calls in
 * one interface, along with small Gson-mapped response shapes. getInstance keeps one RESTful proxy
 * in a static field, built once by getInstanceWithTimeOut with a 15-second timeout. release clears
 * that field, so the next getInstance builds a new proxy and reads the stored host again. The host
 * comes from the shared preference "host_name", with a built-in default domain. The scheme comes
 * from APIs.getSchema(true), and JSON bodies are decoded by Gson using the date pattern
 * "yyyy-MM-dd HH:mm:ss".
 */
package com.welromex.content.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.AdUnit;
import com.welromex.content.object.ApplicationObj;
import com.welromex.content.object.AreaEvent;
import com.welromex.content.object.CategoryVideo;
import com.welromex.content.object.CompanyProfileResponse;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.CouponList;
import com.welromex.content.object.CreateUserExperience;
import com.welromex.content.object.CustomerList;
import com.welromex.content.object.DirectAds;
import com.welromex.content.object.EventList;
import com.welromex.content.object.Experience;
import com.welromex.content.object.GalleryResponse;
import com.welromex.content.object.GpsTrackingData;
import com.welromex.content.object.GroupLeader;
import com.welromex.content.object.Hobby;
import com.welromex.content.object.IntroductionResponse;
import com.welromex.content.object.ItemByUser;
import com.welromex.content.object.Language;
import com.welromex.content.object.ListNotification;
import com.welromex.content.object.ListPolygon;
import com.welromex.content.object.LocationInfoByIp;
import com.welromex.content.object.Lottery;
import com.welromex.content.object.Loyalty;
import com.welromex.content.object.MembersEventList;
import com.welromex.content.object.ObjectEvent;
import com.welromex.content.object.PackageServicesResponse;
import com.welromex.content.object.PartOfEvent;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.Reason;
import com.welromex.content.object.Reservation;
import com.welromex.content.object.ScanHistory;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.object.ShopCategoryResponse;
import com.welromex.content.object.ShopDetailResponse;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.object.Staff;
import com.welromex.content.object.SuggestedApp;
import com.welromex.content.object.Suppliers;
import com.welromex.content.object.TimeZoneResponse;
import com.welromex.content.object.TraceVerified;
import com.welromex.content.object.TranslatedPhraseResponse;
import com.welromex.content.object.User;
import com.welromex.content.object.UserPicture;
import com.welromex.content.object.ValidTimeByStaff;
import com.welromex.content.object.VideoYoutube;
import com.welromex.content.pinterest.PinBoards;
import com.welromex.content.products.ProductList;
import com.welromex.content.products.ProductsCategories;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.content.ui.bigdatatrace.object.Contract;
import com.welromex.content.ui.bigdatatrace.object.Cooperative;
import com.welromex.content.ui.bigdatatrace.object.Farmer;
import com.welromex.content.ui.bigdatatrace.object.FeeShip;
import com.welromex.content.ui.bigdatatrace.object.FieldResponse;
import com.welromex.content.ui.bigdatatrace.object.Land;
import com.welromex.content.ui.bigdatatrace.object.Procedure;
import com.welromex.content.ui.bigdatatrace.object.ProductLand;
import com.welromex.content.ui.bigdatatrace.updatefarming.ArableStep;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CartDataResponse;
import com.welromex.content.ui.salesspace.Table;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Holder for the shared RESTful proxy, its factory, and the plain response shapes that several
 * endpoints decode into.
 */
public class RetrofitAPI {
    /**
     * Cached proxy. It is null until the first getInstance call and again after release;
     * getInstance refills it.
     */
    private static RESTful me;
    /**
     * Drops only the cached reference. Callers that already hold the old proxy keep using it with
     * its old host and timeouts, and only later getInstance calls see a rebuilt one.
     */
    public static void release() {
        me = null;
    }
    /**
     * Lazy accessor. The Context is used only when the cache is empty; after that, every call
     * returns the same proxy whatever context is passed, until release is called.
     */
    public static RESTful getInstance(Context context) {
        if(me==null){
            // A fixed 15 seconds is used here, so callers that need another timeout must call
            // getInstanceWithTimeOut directly and keep the result themselves.
            me = getInstanceWithTimeOut(context, 15);
        }
        return me;
    }
    /**
     * Builds a new, uncached proxy on each call. The timeout in seconds is applied to both the
     * read and the connect phase. For example, a timeout of 30 allows 30 seconds to connect and
     * then 30 seconds between reads.
     */
    public static RESTful getInstanceWithTimeOut(Context context, int timeout) {
        // Any java.util.Date fields in the response types are parsed with this exact pattern, so
        // date strings in any other layout fail to decode.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Each call creates its own OkHttpClient, so proxies built by separate calls do not share
        // a connection pool.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(timeout, TimeUnit.SECONDS)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .build();

        // A missing key and a stored empty value both take the default branch below.
        String domain = Utils.getSharedPreferences(context).getString("host_name", "");
        if(domain.isEmpty()){
            domain = "vtm-vn.com";
        }else{
            // A stored full address is reduced to its host part
            if(domain.contains(":") || domain.contains("/")){
                try {
                    // The stored value goes through Utils.formatWebAddress before java.net.URL
                    // parses it. getHost then keeps only the host name and drops any scheme, port
                    // and path, so a value with all three reduces to its bare host.
                    URL url = new URL(Utils.formatWebAddress(domain));
                    domain = url.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }

        // The base URL has only a scheme and a host, so its path is the root. Endpoint paths with
        // and without a leading "/" therefore resolve to the same place under the host.
        HttpUrl url = new HttpUrl.Builder()
                .scheme(APIs.getSchema(true))
                .host(domain)
                .build();
        // create returns a dynamic proxy that implements RESTful. Each of its methods returns a
        // Call that sends nothing until execute or enqueue is called on it.
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build()
                .create(RetrofitAPI.RESTful.class);
    }

    /**
     * Payload of ResponsePicture, carrying the JSON "picture" string.
     */
    public static class Data {
        @SerializedName("picture")
        public String picture;
    }
    /**
     * Common reply shape with the success flag and message. Each subclass below adds one more JSON
     * field and is used as the return type where that field is expected.
     */
    public class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("message")
        public String message;
    }
    /**
     * Adds the "error" string. It is the reply type of receiveCustomerSelectedLottery.
     */
    public class ResponseError extends Response{
        @SerializedName("error")
        public String error;
    }
    /**
     * Adds the integer "total", read by getNumOfItemsByUser.
     */
    public class ResponseTotal extends Response {
        @SerializedName("total")
        public int total;
    }
    /**
     * Adds the string "code". It is returned by getLandCode, getCodeVerify, addLand and
     * addEditProductRegistration.
     */
    public class ResponseCode extends Response {
        @SerializedName("code")
        public String code;
    }
    /**
     * Adds "cooperative_id", the result of checkLandReg.
     */
    public class ResponseCooperativeId extends Response {
        @SerializedName("cooperative_id")
        public int cooperative_id;
    }
    /**
     * Integer list under "data", returned by getListBargain.
     */
    public class ResponseIntList extends Response{
        @SerializedName("data")
        public List<Integer> data;
    }
    /**
     * String list under "data", returned by getOrderStatus.
     */
    public class ResponseStringList extends Response{
        @SerializedName("data")
        public List<String> data;
    }

    /**
     * Stands apart from Response: it has no message field and nests the picture inside "data".
     * editUserInfoAvatar decodes into it.
     */
    public static class ResponsePicture{
        @SerializedName("data")
        public Data data;
        @SerializedName("success")
        public boolean success;
    }

    public interface RESTful {
        // START FOR MOBILE APP
        @POST("/mobile_module/api/addReservation")
        Call<Response> sendMessageToShop(@Body RequestBody body);

        @GET
        Call<ResponseBody> getFacebookNewFeed(@Url String url);

        @POST("/mobile_module/api/signUpShipper")
        Call<User.Response> signUpShipper(@Body RequestBody body);

        @POST("/mobile_module/api/signUp")
        Call<User.Response> signUp(@Body RequestBody body);

        @POST("/mobile_module/api/signOut")
        Call<Response> signOut(@Body RequestBody body);

        @POST("/mobile_module/api/signIn")
        Call<User.Response> signIn(@Body RequestBody body);

        @POST("/mobile_module/api/signUpWithFacebook")
        Call<User.Response> signUpWithFacebook(@Body RequestBody body);

        @POST("/mobile_module/api/signupbyfarmer")
        Call<User.Response> signUpByFarmer(@Body RequestBody body);

        /**
         * Returned as a raw body, so the caller parses the JSON itself.
         */
        @GET("/mobile_module/api/getSkin/{app_id}")
        Call<ResponseBody> getSkin(@Path("app_id") String app_id);

        /**
         * Same endpoint as getCompanyProfileString below. This one decodes into
         * CompanyProfileResponse, while the other returns the raw body.
         */
        @GET("/mobile_module/api/getCompanyProfile/{app_id}")
        Call<CompanyProfileResponse> getCompanyProfile(@Path("app_id") String app_id);

        @GET("/mobile_module/api/getCompanyProfile/{app_id}")
        Call<ResponseBody> getCompanyProfileString(@Path("app_id") String app_id);

        /**
         * The int is written into the path as its decimal text.
         */
        @GET("/mobile_module/api/getFarmersByCooperative/{cooperative_id}")
        Call<Farmer.Response> getFarmersByCooperative(@Path("cooperative_id") int cooperative_id);

        @GET("/mobile_module/api/getLandCode")
        Call<ResponseCode> getLandCode();

        @GET("/mobile_module/api/getCodeVerify")
        Call<ResponseCode> getCodeVerify();

        /**
         * Both ids fill path segments. The reply carries the cooperative id in
         * ResponseCooperativeId.
         */
        @GET("/mobile_module/api/checkLandReg/{user_id}/{land_id}")
        Call<ResponseCooperativeId> checkLandReg(@Path("user_id") int user_id, @Path("land_id") int land_id);

        /**
         * The final path segment is the fixed literal 0 and cannot be changed by the caller.
         */
        @GET("/mobile_module/api/getStartUpScreen/{app_id}/0")
        Call<ResponseBody> getStartUpScreen(@Path("app_id") String app_id);

        @GET("/mobile_module/api/getIntroductionScreen/{app_id}")
        Call<IntroductionResponse> getIntroductionScreen(@Path("app_id") String app_id);

        /**
         * The path ends with a slash and takes no arguments, so the server works out the location
         * on its own.
         */
        @GET("/mobile_module/api/getLocationInfoByIp/")
        Call<LocationInfoByIp> getLocationInfoByIp();

        /**
         * Like getFacebookNewFeed, the caller passes the full URL.
         */
        @GET
        Call<ResponseBody> getForecastWeather(@Url String url);

        @GET("/mobile_module/api/getGraphicalStuff/{app_id}")
        Call<ResponseBody> getGraphicalStuff(@Path("app_id") String app_id);

        @GET("/mobile_module/api/getListPromotion/{app_id}")
        Call<PromotionResponse> getListPromotion(@Path("app_id") String app_id);

        /**
         * Overload without a language segment. The one below adds language_id as a second path
         * segment on the same endpoint.
         */
        @GET("/mobile_module/api/getListTranslatedPhrase/{app_id}")
        Call<TranslatedPhraseResponse> getListTranslatedPhrase(@Path("app_id") String app_id);
        @GET("/mobile_module/api/getListTranslatedPhrase/{app_id}/{language_id}")
        Call<TranslatedPhraseResponse> getListTranslatedPhrase(@Path("app_id") String app_id, @Path("language_id") int language_id);
        /**
         * content_name fills the segment right after api/, so this one method can reach any
         * endpoint name that takes an app id and replies in the ContentResponse shape.
         */
        @GET("/mobile_module/api/{content_name}/{app_id}")
        Call<ContentResponse> getWebContent(@Path("content_name") String content_name, @Path("app_id") String app_id);

        /**
         * Two methods share this path. This one returns the raw body; getTotalLoyaltyByUserObject
         * decodes it into User.Loyalty.Response.
         */
        @GET("/mobile_module/api/getTotalLoyaltyByUser/{app_id}/{user_id}")
        Call<ResponseBody> getTotalLoyaltyByUser(@Path("app_id") String app_id, @Path("user_id") String user_id);

        @GET("/mobile_module/api/getTotalLoyaltyByUser/{app_id}/{user_id}")
        Call<User.Loyalty.Response> getTotalLoyaltyByUserObject(@Path("app_id") String app_id, @Path("user_id") String user_id);

        /**
         * Both time zone strings go into path segments. Retrofit percent-encodes path values, so a
         * "/" inside a zone name is sent as %2F and stays in one segment.
         */
        @GET("/mobile_module/api/convertDateTimeZone/{convert_timezone}/{current_timezone}")
        Call<TimeZoneResponse> convertDateTimeZone(@Path("convert_timezone") String convert_timezone, @Path("current_timezone") String current_timezone);

        /**
         * Reads the count from the "total" field of ResponseTotal.
         */
        @GET("/mobile_module/api/getNumOfItemsByUser/{app_id}/{user_id}")
        Call<ResponseTotal> getNumOfItemsByUser(@Path("app_id") String app_id, @Path("user_id") String user_id);

        /**
         * Three overloads share this path prefix. With only app_id the reply is decoded into
         * ServicesResponse; adding platform, or platform and shop_id, as extra segments gives the
         * raw body.
         */
        @GET("/mobile_module/api/getServices/{app_id}")
        Call<ServicesResponse> getServices(@Path("app_id") String app_id);
        @GET("/mobile_module/api/getServices/{app_id}/{platform}/{shop_id}")
        Call<ResponseBody> getServices(@Path("app_id") String app_id, @Path("platform") int platform, @Path("shop_id") int shop_id);
        @GET("/mobile_module/api/getServices/{app_id}/{platform}")
        Call<ResponseBody> getServices(@Path("app_id") String app_id, @Path("platform") int platform);

        /**
         * Hits the same URL as the one-argument getServices but maps the JSON onto
         * ProductsCategories instead.
         */
        @GET("/mobile_module/api/getServices/{app_id}")
        Call<ProductsCategories> getServicesCategories(@Path("app_id") String app_id);

        @GET("/mobile_module/api/getListCategories/{app_id}")
        Call<PackageServicesResponse> getListCategories(@Path("app_id") String app_id);

        /**
         * Paged call. start and length go into the query string, and a null name is dropped from
         * the query.
         */
        @GET("/mobile_module/api/getListProductByCategoryID/{app_id}/{package_id}")
        Call<ServicesResponse> getListProductByCategoryID(@Path("app_id") String app_id, @Path("package_id") int package_id, @Query("start") int start, @Query("length") int length, @Query("name") String name);

        /**
         * The path parameter is named product_id, although the endpoint name refers to a category.
         */
        @GET("/mobile_module/api/getProductByCategoryID/{product_id}")
        Call<ProductList> getProductByCategoryID(@Path("product_id") int product_id);

        /**
         * Single app-scoped lookup decoded into PinBoards.
         */
        @GET("/mobile_module/api/getListPinterestBoard/{app_id}")
        Call<PinBoards> getListPinterestBoard(@Path("app_id") String app_id);

        @GET("/mobile_module/api/getListPolygon/{app_id}")
        Call<ListPolygon> getListPolygon(@Path("app_id") String app_id);

        @GET("/mobile_module/api/getListSuppliers/{app_id}")
        Call<Suppliers> getListSuppliers(@Path("app_id") String app_id);

        @GET("/mobile_module/api/getGalleries/{app_id}")
        Call<GalleryResponse> getGalleries(@Path("app_id") String app_id);

        /**
         * The gallery id is a second path segment after the app id.
         */
        @GET("/mobile_module/api/getGalleryPictures/{app_id}/{gallery_id}")
        Call<PictureResponse> getGalleryPictures(@Path("app_id") String app_id, @Path("gallery_id") int gallery_id);

        /**
         * Four overloads share this path and differ only in optional query keys: owner, the
         * from/to pair, or both. type_ids is passed as text and encoded as one path segment.
         */
        @GET("/mobile_module/api/getListReservation/{app_id}/{user_id}/{type_ids}")
        Call<ResponseBody> getListReservation(@Path("app_id") String app_id, @Path("user_id") int user_id, @Path("type_ids") String type_ids, @Query("start") int start, @Query("length") int length);
        @GET("/mobile_module/api/getListReservation/{app_id}/{user_id}/{type_ids}")
        Call<ResponseBody> getListReservation(@Path("app_id") String app_id, @Path("user_id") int user_id, @Path("type_ids") String type_ids, @Query("start") int start, @Query("length") int length, @Query("owner") int owner);
        @GET("/mobile_module/api/getListReservation/{app_id}/{user_id}/{type_ids}")
        Call<ResponseBody> getListReservation(@Path("app_id") String app_id, @Path("user_id") int user_id, @Path("type_ids") String type_ids, @Query("start") int start, @Query("length") int length, @Query("owner") int owner, @Query("from") String from, @Query("to") String to);
        @GET("/mobile_module/api/getListReservation/{app_id}/{user_id}/{type_ids}")
        Call<ResponseBody> getListReservation(@Path("app_id") String app_id, @Path("user_id") int user_id, @Path("type_ids") String type_ids, @Query("start") int start, @Query("length") int length, @Query("from") String from, @Query("to") String to);

        /**
         * Same endpoint as sendMessageToShop at the top of this interface. This one returns the
         * raw body instead of decoding it into Response.
         */
        @POST("/mobile_module/api/addReservation")
        Call<ResponseBody> addReservation(@Body RequestBody body);

        @GET("/mobile_module/api/getEventList/{app_id}/{user_id}")
        Call<EventList> getEventList(@Path("app_id") String app_id, @Path("user_id") int user_id);

        /**
         * The path order here is user id first, then app id, the reverse of most app-scoped
         * endpoints.
         */
        @GET("/mobile_module/api/getListOrderByUser/{user_id}/{app_id}")
        Call<CartData> getListOrderByUser(@Path("user_id") int user_id, @Path("app_id") String app_id);

        /**
         * Three methods share this path. This one sends both ids as strings; the next two add a
         * customer_id or a tenant_user_id query.
         */
        @GET("/mobile_module/api/getCartDataByUser/{app_id}/{user_id}")
        Call<CartData> getCartDataByUser(@Path("app_id") String app_id, @Path("user_id") String user_id);
        @GET("/mobile_module/api/getCartDataByUser/{app_id}/{user_id}")
        Call<CartData> getCartDataByCustomerId(@Path("app_id") String app_id, @Path("user_id") String user_id, @Query("customer_id") String customer_id);
        @GET("/mobile_module/api/getCartDataByUser/{app_id}/{user_id}")
        Call<CartData> getCartDataByTenantUser(@Path("app_id") String app_id, @Path("user_id") int user_id, @Query("tenant_user_id") int tenant_user_id);
        /**
         * This path has no leading slash but still resolves under the host root, because the base
         * URL has no path.
         */
        @GET("mobile_module/api/getCartDataByOrderID/{order_id}")
        Call<CartData.Cart.Response> getCartDataByOrderID(@Path("order_id") int order_id);

        /**
         * Form POST. Province, district, ward and the lat_lng string are sent as form fields, and
         * null ones are left out.
         */
        @FormUrlEncoded @POST("/mobile_module/api/getListOrder/")
        Call<CartData> getListOrder(@Field("user_id") int user_id, @Field("province") String province, @Field("district") String district, @Field("ward") String ward, @Field("lat_lng") String lat_lng);

        /**
         * Time-range query sent as form fields. The from and to dates are passed as plain strings.
         */
        @FormUrlEncoded @POST("mobile_module/api/getListOrderBillByTime")
        Call<CartData> getListOrderBillByTime(@Field("app_id") String app_id, @Field("from_date") String from_date, @Field("to_date") String to_date);

        @GET("mobile_module/api/getOrderById/{order_id}")
        Call<CartData.Cart.Response> getOrderById(@Path("order_id") int order_id);

        /**
         * No arguments. The reply lists status strings in ResponseStringList.data.
         */
        @GET("mobile_module/api/getOrderStatus/")
        Call<ResponseStringList> getOrderStatus();

        @GET("/mobile_module/api/checkOrderAccept/{order_id}")
        Call<Response> checkOrderAccept(@Path("order_id") int order_id);

        /**
         * All three values, including estimate_time, are int path segments.
         */
        @GET("/mobile_module/api/checkOrderWaiting/{user_id}/{order_id}/{estimate_time}")
        Call<Response> checkOrderWaiting(@Path("user_id") int user_id, @Path("order_id") int order_id, @Path("estimate_time") int estimate_time);

        /**
         * The plain status change. The variant below hits the same URL and adds reason_id and
         * reason_text as query values, each dropped when null.
         */
        @GET("/mobile_module/api/updateStatusOrder/{order_id}/{status}")
        Call<Response> updateStatusOrder(@Path("order_id") int order_id, @Path("status") int status);

        @GET("/mobile_module/api/updateStatusOrder/{order_id}/{status}")
        Call<Response> updateStatusOrderByReason(@Path("order_id") int order_id, @Path("status") int status, @Query("reason_id") String reason_id, @Query("reason_text") String reason_text);

        /**
         * The caller builds the whole cart payload as a RequestBody; the reply comes back as
         * CartDataResponse.
         */
        @POST("/mobile_module/api/saveCartData")
        Call<CartDataResponse> saveCartData(@Body RequestBody data);

        @POST("/mobile_module/api/cancelCartData/")
        Call<Response> cancelCartData(@Body RequestBody data);

        /**
         * Event, part and app ids all go into the path to select one part's members.
         */
        @GET("/mobile_module/api/getMembersByEventIdPartId/{app_id}/{event_id}/{part_id}")
        Call<MembersEventList> getMembersByEventIdPartId(@Path("app_id") String app_id, @Path("event_id") int event_id, @Path("part_id") int part_id);

        @GET("/mobile_module/api/getPartOfEventList/{app_id}/{event_id}")
        Call<PartOfEvent.Response> getPartOfEventList(@Path("app_id") String app_id, @Path("event_id") int event_id);

        /**
         * Returns the raw body. The other event add, delete and save calls here decode into
         * Response.
         */
        @POST("/mobile_module/api/addMemberToEvent")
        Call<ResponseBody> addMemberToEvent(@Body RequestBody body);

        @POST("/mobile_module/api/deleteMemberEvent")
        Call<Response> deleteMemberEvent(@Body RequestBody body);

        @POST("/mobile_module/api/savePartOfEvent")
        Call<Response> savePartOfEvent(@Body RequestBody body);

        @POST("/mobile_module/api/addEvent")
        Call<Response> addEvent(@Body RequestBody body);

        @POST("/mobile_module/api/deleteEvent")
        Call<Response> deleteEvent(@Body RequestBody body);

        @POST("/mobile_module/api/deletePartOfEvent")
        Call<Response> deletePartOfEvent(@Body RequestBody body);

        /**
         * Lists the user's scan history; addScanHistory below posts new entries.
         */
        @GET("/mobile_module/api/getListScanHistory/{app_id}/{user_id}")
        Call<ScanHistory.Response> getListScanHistory(@Path("app_id") String app_id, @Path("user_id") int user_id);

        @POST("/mobile_module/api/addScanHistory")
        Call<Response> addScanHistory(@Body RequestBody data);

        /**
         * The time zone string is a path segment, percent-encoded like the ones in
         * convertDateTimeZone.
         */
        @GET("/mobile_module/api/getDetailShop/{shop_id}/{current_time_zone}")
        Call<ShopDetailResponse> getDetailShop(@Path("shop_id") int shop_id, @Path("current_time_zone") String current_time_zone);

        /**
         * Three overloads: with the q search query, with category_id as an extra segment plus q,
         * or without any filter.
         */
        @GET("/mobile_module/api/getListShop/{app_id}/{current_time_zone}")
        Call<ShopResponse> getListShop(@Path("app_id") String app_id, @Path("current_time_zone") String current_time_zone, @Query("q") String q);
        @GET("/mobile_module/api/getListShop/{app_id}/{current_time_zone}/{category_id}")
        Call<ShopResponse> getListShop(@Path("app_id") String app_id, @Path("current_time_zone") String current_time_zone, @Path("category_id") int category_id, @Query("q") String q);
        @GET("/mobile_module/api/getListShop/{app_id}/{current_time_zone}")
        Call<ShopResponse> getListShop(@Path("app_id") String app_id, @Path("current_time_zone") String current_time_zone);

        @GET("/mobile_module/api/getListShopCategories/{app_id}")
        Call<ShopCategoryResponse> getListShopCategories(@Path("app_id") String app_id);

        /**
         * Both address and coords go in the query string; either is dropped when null.
         */
        @GET("mobile_module/api/getListShopNearest/{app_id}")
        Call<ShopResponse> getListShopNearest(@Path("app_id") String app_id, @Query("address") String address, @Query("coords") String coords);

        /**
         * The app id is sent twice, in the path and as the "app_id" form field (the parameter
         * named app).
         */
        @FormUrlEncoded @POST("mobile_module/api/findCustomer/{app_id}")
        Call<User.UserShort.Response> findCustomer(@Path("app_id") String app_id, @Field("app_id") String app, @Field("type") String type, @Field("query") String query);

        /**
         * Time-based lookup, with times, date and platform_id all sent as form strings.
         */
        @FormUrlEncoded @POST("mobile_module/api/getBuySellServiceByTime")
        Call<ServicesResponse> getBuySellServiceByTime(@Field("app_id") String app_id, @Field("times") String times, @Field("date") String date, @Field("platform_id") String platform_id);

        /**
         * The date string is a path segment, so any "/" in it is percent-encoded.
         */
        @GET("/mobile_module/api/getValidTimeByStaff/{app_id}/{staff_id}/{date}")
        Call<ValidTimeByStaff> getValidTimeByStaff(@Path("app_id") String app_id, @Path("staff_id") int staff_id, @Path("date") String date);

        /**
         * Token creation returns the raw body; updateAppRegisToken below decodes into Response.
         */
        @POST("/mobile_module/api/createAppRegisToken")
        Call<ResponseBody> createAppRegisToken(@Body RequestBody body);

        @POST("/mobile_module/api/updateAppRegisToken")
        Call<Response> updateAppRegisToken(@Body RequestBody body);

        @POST("/mobile_module/api/createUserExperience")
        Call<CreateUserExperience> createUserExperience(@Body RequestBody body);

        /**
         * Paged list for the whole app. The overload below inserts user_id as an extra segment to
         * filter by user.
         */
        @GET("/mobile_module/api/getListUserExperience/{app_id}")
        Call<Experience.Response> getExperiences(@Path("app_id") String app_id,@Query("start") int start, @Query("length") int length);

        @GET("/mobile_module/api/getListUserExperience/{app_id}/{user_id}")
        Call<Experience.Response> getExperiences(@Path("app_id") String app_id, @Path("user_id") int user_id,@Query("start") int start, @Query("length") int length);

        @GET("/mobile_module/api/getDetailUserExperience/{exp_id}")
        Call<Experience.ResponseObject> getDetailUserExperience(@Path("exp_id") int exp_id);

        /**
         * Posts a library picture and decodes the reply into UserPicture.ResponsePicture, not this
         * file's ResponsePicture.
         */
        @POST("mobile_module/api/addUserPictureLibrary")
        Call<UserPicture.ResponsePicture> addUserPictureLibrary(@Body RequestBody body);

        @GET("/mobile_module/api/getEmailWithId/{customer_id}")
        Call<User.Response> getEmailWithId(@Path("customer_id") String customer_id);

        /**
         * Paged with start and length in the query string.
         */
        @GET("/mobile_module/api/getListNotificationHistory/{app_id}")
        Call<ListNotification> getListNotificationHistory(@Path("app_id") String app_id,@Query("start") int start, @Query("length") int length);

        @POST("/mobile_module/api/toggleNotification")
        Call<Response> toggleNotification(@Body RequestBody body);

        /**
         * The search text goes in the q query parameter.
         */
        @GET("/mobile_module/api/searchUserByApp/{app_id}")
        Call<CustomerList> searchUserByApp(@Path("app_id") String app_id, @Query("q") String q);

        @GET("mobile_module/api/getListObject/{user_id}")
        Call<ObjectEvent.Response> getListObject(@Path("user_id") int user_id);

        @GET("mobile_module/api/getListArea/{user_id}")
        Call<AreaEvent.Response> getListArea(@Path("user_id") int user_id);

        @GET("mobile_module/api/getLandListRecommend/{user_id}")
        Call<Land.Response> getLandListRecommend(@Path("user_id") int user_id);

        @GET("mobile_module/api/getListReason")
        Call<Reason.Response> getListReason();

        /**
         * Sends the reservation id as a form field rather than in the path.
         */
        @FormUrlEncoded @POST("mobile_module/api/cancelReservation")
        Call<Response> cancelReservation(@Field("reservation_id") int reservation_id);

        @GET("mobile_module/api/getListBargain")
        Call<ResponseIntList> getListBargain();

        @GET("mobile_module/api/getContractByUser/{user_id}")
        Call<Contract.Response> getContractByUser(@Path("user_id") int user_id);

        @GET("mobile_module/api/getListItemsByUser/{app_id}/{user_id}")
        Call<ItemByUser.Response> getListItemsByUser(@Path("app_id") String app_id, @Path("user_id") int user_id);

        /**
         * Detail of one reservation by its id in the path.
         */
        @GET("mobile_module/api/getDetailReservation/{id}")
        Call<Reservation.ResponseDetail> getDetailReservation(@Path("id") int id);

        @GET("/mobile_module/api/getListGroup/{app_id}")
        Call<GroupLeader.Response> getListGroup(@Path("app_id") String app_id);

        @POST("/mobile_module/api/signUpWithForm")
        Call<ResponseBody> signUpWithForm(@Body RequestBody body);

        /**
         * The land id is in the path and the edited data travels in the body.
         */
        @POST("/mobile_module/api/editLand/{land_id}")
        Call<Response> editLand(@Path("land_id") int land_id, @Body RequestBody body);

        /**
         * Deletion is done with a GET request, with the id in the path.
         */
        @GET("/mobile_module/api/delLand/{land_id}")
        Call<Response> delLand(@Path("land_id") int land_id);

        @POST("/mobile_module/api/delImgLand")
        Call<Response> delImgLand(@Body RequestBody body);

        @POST("/mobile_module/api/delImgArable")
        Call<Response> delImgArable(@Body RequestBody body);

        /**
         * The reply's code field is read from ResponseCode.
         */
        @POST("/mobile_module/api/addLand")
        Call<ResponseCode> addLand(@Body RequestBody body);

        @GET("/mobile_module/api/activeUser/{user_id}")
        Call<User.UserActiveResponse> activeUser(@Path("user_id") int user_id);

        @GET("mobile_module/api/getProcessArableByProduct/{id}")
        Call<Procedure.Response> getProcessArableByProduct(@Path("id") int id);

        @GET("mobile_module/api/getListSuggestedApps/{app_id}")
        Call<SuggestedApp.Response> getListSuggestedApps(@Path("app_id") String app_id);

        /**
         * The id here is a string path segment, unlike most user ids in this interface.
         */
        @GET("mobile_module/api/getListLoyaltyByUser/{app_id}/{id}")
        Call<Loyalty.Response> getListLoyaltyByUser(@Path("app_id") String app_id, @Path("id")  String id);

        /**
         * Password and account flows. Each sends its values as form fields.
         */
        @FormUrlEncoded @POST("mobile_module/api/forgotPassword")
        Call<Response> forgotPassword(@Field("app_id") String app_id, @Field("email") String email);

        @FormUrlEncoded @POST("mobile_module/api/resetPassword")
        Call<Response> resetPassword(@Field("new_password") String new_password, @Field("token") String token);

        @FormUrlEncoded @POST("mobile_module/api/confirmAccount")
        Call<User.Response> confirmAccount(@Field("token") String token, @Field("app_id") String app_id);

        /**
         * Both ad lists share this prefix. The next method appends the literal DirectAds segment
         * and decodes into DirectAds.Response.
         */
        @GET("mobile_module/api/getListMobileAdv/{app_id}")
        Call<AdUnit.Response> getListMobileAdv(@Path("app_id") String app_id);

        @GET("mobile_module/api/getListMobileAdv/{app_id}/DirectAds")
        Call<DirectAds.Response> getListMobileDirectAdv(@Path("app_id") String app_id);

        /**
         * The type string is sent as a form field next to the two ids.
         */
        @FormUrlEncoded @POST("mobile_module/api/updateCounterAdvertisement")
        Call<Response> updateCounterAdvertisement(@Field("adv_id") int adv_id, @Field("user_id") int user_id, @Field("type") String type);

        @POST("/mobile_module/api/updateCoopForFarmer")
        Call<Response> updateCoopForFarmer(@Body RequestBody body);

        /**
         * The overload below adds a land_code query on the same path; a null code leaves it out.
         */
        @GET("/mobile_module/api/landList/{user_id}")
        Call<Land.Response> landList(@Path("user_id") int user_id);

        @GET("/mobile_module/api/landList/{user_id}")
        Call<Land.Response> landList(@Path("user_id") int user_id, @Query("land_code") String land_code);

        @GET("/mobile_module/api/arableLandByLandId/{user_id}/{land_id}")
        Call<LandRegistered.Response> arableLandByLandId(@Path("user_id") int user_id, @Path("land_id") int land_id);

        /**
         * GET and POST share this path. Both carry user_id, land_id and step in the query, and the
         * POST also sends the step data as the body.
         */
        @GET("/mobile_module/api/arableStep")
        Call<ArableStep.Response> arableStep(@Query("user_id") int user_id, @Query("land_id") String land_id, @Query("step") String step);

        @POST("/mobile_module/api/arableStep")
        Call<Response> arableStepPost(@Query("user_id") int user_id, @Query("land_id") String land_id, @Query("step") String step, @Body RequestBody data);

        @GET("mobile_module/api/getListStaff/{app_id}")
        Call<Staff.Response> getListStaff(@Path("app_id") String app_id);

        @GET("mobile_module/api/getListSalesPlaces/{app_id}")
        Call<Table.Response> getListSalesPlaces(@Path("app_id") String app_id);

        /**
         * Paged by page number and filtered by q.
         */
        @GET("mobile_module/api/getListMobileApplicationMember/{app_id}")
        Call<ApplicationObj.Response> getListMobileApplicationMember(@Path("app_id") String app_id, @Query("q") String q, @Query("page") int page);

        /**
         * Without a tenant id this lists all tenant users; with one in the next method it returns
         * a single user as User.Response.
         */
        @GET("mobile_module/api/viewTenantUser/{app_id}")
        Call<User.Tenant.Response> getTenantUsers(@Path("app_id") String app_id);

        @GET("mobile_module/api/viewTenantUser/{app_id}/{tenant_user_id}")
        Call<User.Response> getTenantUserById(@Path("app_id") String app_id, @Path("tenant_user_id") String tenant_user_id);
        
        /**
         * Two ways to create a tenant user: form fields here or a prepared RequestBody below. Both
         * decode into User.Tenant.ResponseClient.
         */
        @FormUrlEncoded @POST("mobile_module/api/createTenantUser")
        Call<User.Tenant.ResponseClient> createTenantUser(@Field("app_id") String app_id,
                                                    @Field("full_name") String full_name,
                                                    @Field("email") String email,
                                                    @Field("tel") String tel,
                                                    @Field("additional_phones") String additional_phones);

        @POST("mobile_module/api/createTenantUser")
        Call<User.Tenant.ResponseClient> createTenantUser(@Body RequestBody body);

        /**
         * The tenant id is sent as a form field.
         */
        @FormUrlEncoded @POST("mobile_module/api/deleteTenantUser")
        Call<Response> deleteTenantUser(@Field("tenant_user_id") int tenant_user_id);

        @POST("mobile_module/api/editTenantUser")
        Call<User.Tenant.ResponseClient> editTenantUser(@Body RequestBody body);

        /**
         * Both ids are ints sent as form fields.
         */
        @FormUrlEncoded @POST("mobile_module/api/updateUserLanguage/")
        Call<Response> updateUserLanguage(@Field("user_id") int user_id, @Field("language_id") int language_id);

        @GET("mobile_module/api/getListLanguages/{app_id}")
        Call<Language.Response> getListLanguages(@Path("app_id") String app_id);

        /**
         * The QR text is sent as a form field with the app and user ids; the reply is decoded into
         * Coupon.Response.
         */
        @FormUrlEncoded @POST("mobile_module/api/validateQRcode")
        Call<Coupon.Response> validateQRcode(@Field("app_id") String app_id, @Field("user_id") int user_id, @Field("qrcode") String qrcode);

        /**
         * The datetime bounds are plain strings sent as form fields.
         */
        @FormUrlEncoded @POST("mobile_module/api/getGpsTrackingData")
        Call<GpsTrackingData.Response> getGpsTrackingData(@Field("app_id") String app_id, @Field("user_id") int user_id,
                                                          @Field("from_datetime") String from_datetime, @Field("to_datetime") String to_datetime);

        @GET("mobile_module/api/getListUserPictureLibrary/{user_id}")
        Call<UserPicture.Response> getListUserPictureLibrary(@Path("user_id") int user_id);

        @POST("/mobile_module/api/getUserInfo/{user_id}")
        Call<User.Response> getUserInfo(@Path("user_id") String user_id);

        @POST("/mobile_module/api/pushNotificationForAllCustomer")
        Call<ResponseBody> pushNotificationForAllCustomer(@Body RequestBody body);

        /**
         * Shares its endpoint with editUserInfoHobbies. This one posts a body and expects a
         * picture payload in ResponsePicture; the other posts the hobbyIds form field and gets
         * Response.
         */
        @POST("mobile_module/api/editUserInfo")
        Call<ResponsePicture> editUserInfoAvatar(@Body RequestBody body);

        /**
         * Same path as getListReservation, but type_ids is an int and tenant_user_id is a query
         * value. The reply is decoded into Reservation.Response instead of being raw.
         */
        @GET("/mobile_module/api/getListReservation/{app_id}/{user_id}/{type_ids}")
        Call<Reservation.Response> getListReservationTenant(@Path("app_id") String app_id, @Path("user_id") int user_id,
                                                                  @Path("type_ids") int type_ids,
                                                                  @Query("start") int start, @Query("length") int length, @Query("tenant_user_id") int tenant_user_id);

        @FormUrlEncoded @POST("mobile_module/api/editUserInfo")
        Call<Response> editUserInfoHobbies(@Field("user_id") int user_id, @Field("hobbyIds") String hobbyIds);

        /**
         * The user id is a string path segment.
         */
        @GET("mobile_module/api/getListHobbies/{user_id}")
        Call<Hobby.Response> getListHobbies(@Path("user_id") String user_id);

        /**
         * The app id goes in the path and the filter in the body.
         */
        @POST("mobile_module/api/getShipperList/{app_id}")
        Call<User.UserListResponse> getShipperList(@Path("app_id") String app_id, @Body RequestBody body);

        /**
         * Status change done with a GET request, with both values in the path.
         */
        @GET("mobile_module/api/updateStatusShipper/{user_id}/{status}")
        Call<Response> updateStatusShipper(@Path("user_id") int user_id, @Path("status") int status);

        /**
         * Both proceedCashier overloads post to the same endpoint. This one also sends cart_id,
         * and its field order differs. Float amounts are sent as their decimal text, so 12.5f
         * becomes "12.5".
         */
        @FormUrlEncoded @POST("mobile_module/api/proceedCashier")
        Call<CartData.BillResponse> proceedCashier(@Field("app_id") String app_id, @Field("cashier") int cashier,
                                                   @Field("current_user_id") String current_user_id, @Field("coupon_ids") String coupon_ids,
                                                   @Field("original_bill_value") float original_bill_value, @Field("i_want_to_use") float i_want_to_use,
                                                   @Field("amount_to_pay") float amount_to_pay, @Field("itemJson") String itemJson,
                                                   @Field("cart_id") int cart_id, @Field("customer") String customer, @Field("user_id") int user_id);

        /**
         * Overload without cart_id, sending user_id before customer.
         */
        @FormUrlEncoded @POST("mobile_module/api/proceedCashier")
        Call<CartData.BillResponse> proceedCashier(@Field("app_id") String app_id, @Field("cashier") int cashier,
                                                   @Field("current_user_id") String current_user_id, @Field("coupon_ids") String coupon_ids,
                                                   @Field("original_bill_value") float original_bill_value, @Field("i_want_to_use") float i_want_to_use,
                                                   @Field("amount_to_pay") float amount_to_pay, @Field("itemJson") String itemJson,
                                                   @Field("user_id") int user_id, @Field("customer") String customer);

        /**
         * The parameter named amount_to_pay is sent under the form key total_sell_value.
         */
        @FormUrlEncoded @POST("mobile_module/api/proceedSellItems")
        Call<CartData.BillResponse> proceedSellItems(@Field("app_id") String app_id, @Field("customer_id") String customer_id,
                                                     @Field("total_sell_value") float amount_to_pay, @Field("itemJson") String itemJson);

        /**
         * Also posts to proceedCashier, but passes the money values as strings. It adds sales
         * place, status and merge_cart_id fields.
         */
        @FormUrlEncoded @POST("mobile_module/api/proceedCashier")
        Call<CartData.BillResponse> proceedCashierSales(@Field("app_id") String app_id, @Field("cashier") int cashier,
                                                        @Field("customer") String customer, @Field("coupon_ids") String coupon_ids,
                                                        @Field("original_bill_value") String original_bill_value, @Field("i_want_to_use") String i_want_to_use,
                                                        @Field("amount_to_pay") String amount_to_pay, @Field("cart_id") int cart_id,
                                                        @Field("sales_places_id") int sales_places_id, @Field("status_sales_places") int status_sales_places,
                                                        @Field("merge_cart_id") String merge_cart_id, @Field("user_id") int user_id);

        /**
         * Form POST naming the order and the old and new sales place ids.
         */
        @FormUrlEncoded @POST("mobile_module/api/moveOrder")
        Call<Response> moveOrder(@Field("order_id") int order_id, @Field("old_sales_places_id") int old_sales_places_id, @Field("new_sales_places_id") int new_sales_places_id);

        /**
         * The app id goes in the path and the message ids travel as one form string.
         */
        @FormUrlEncoded @POST("mobile_module/api/updateUnreadMessages/{app_id}")
        Call<Response> updateUnreadMessages (@Path("app_id") String app_id, @Field("message_ids") String message_ids);

        /**
         * Check done with a GET request, with the app and user ids in the path.
         */
        @GET("mobile_module/api/checkCustomerSelectedLottery/{app_id}/{user_id}")
        Call<Response> checkCustomerSelectedLottery(@Path("app_id") String app_id, @Path("user_id") int user_id);

        /**
         * Form POST with the user and order ids.
         */
        @FormUrlEncoded @POST("mobile_module/api/orderDenied")
        Call<Response> orderDenied(@Field("user_id") int user_id, @Field("order_id") int order_id);

        @GET("mobile_module/api/getVideoCategory/{app_id}")
        Call<CategoryVideo.Response> getVideoCategory(@Path("app_id") String app_id);

        /**
         * Paged with start and length in the query string.
         */
        @GET("mobile_module/api/getVideoByCategoryID/{id}")
        Call<VideoYoutube.Response> getVideoByCategoryID(@Path("id") int id, @Query("start") int start, @Query("length") int length);

        /**
         * Attachment deletion returns the raw body; picture deletion below returns Response.
         */
        @POST("/mobile_module/api/deleteMessageAttachment")
        Call<ResponseBody> deleteMessageAttachment(@Body RequestBody body);

        @POST("mobile_module/api/deleteUserPictureLibrary")
        Call<Response> deleteUserPictureLibrary(@Body RequestBody body);

        /**
         * Paging values here travel as form fields of a POST rather than as query parameters.
         */
        @FormUrlEncoded @POST("mobile_module/api/getCustomerSelectedLottery/{app_id}/{user_id}")
        Call<Lottery.Response> getCustomerSelectedLottery(@Path("app_id") String app_id, @Path("user_id") String user_id,
                                                          @Field("start") int start, @Field("length") int length);

        /**
         * The date bounds are query strings named fromdate and todate.
         */
        @GET("mobile_module/api/getResultLottery/{app_id}")
        Call<Lottery.Response> getResultLottery(@Path("app_id") String app_id, @Query("fromdate") String fromdate, @Query("todate") String todate);

        /**
         * Sends six separate pair fields; the reply is decoded into ResponseError to read its
         * error field.
         */
        @FormUrlEncoded @POST("mobile_module/api/receiveCustomerSelectedLottery")
        Call<ResponseError> receiveCustomerSelectedLottery(@Field("app_id") String app_id, @Field("user_id") int user_id,
                                                      @Field("pair_1") String pair_1, @Field("pair_2") String pair_2, @Field("pair_3") String pair_3,
                                                      @Field("pair_4") String pair_4, @Field("pair_5") String pair_5, @Field("pair_6") String pair_6);

        /**
         * Two overloads post to the same tracker endpoint. Here app_id is an int, and the doubles
         * are sent as their decimal text. This one sends a free comment; the next sends province,
         * district and ward instead.
         */
        @FormUrlEncoded @POST("/mobile_module/api/receiveGpsTracker")
        Call<Response> receiveGpsTracker(@Field("user_id") int user_id, @Field("app_id") int app_id, @Field("timestamp") String timestamp,
                                                       @Field("latitude") double latitude, @Field("longitude") double longitude, @Field("course") int course, @Field("comment") String comment);

        @FormUrlEncoded @POST("/mobile_module/api/receiveGpsTracker")
        Call<Response> receiveGpsTracker(@Field("user_id") int user_id, @Field("app_id") int app_id, @Field("timestamp") String timestamp,
                                         @Field("latitude") double latitude, @Field("longitude") double longitude, @Field("course") int course,
                                         @Field("province") String province, @Field("district") String district,
                                         @Field("ward") String ward);
        // START FOR BIG DATA
        @GET("/api/drawingMapList/{app_id}/{user_id}")
        Call<FieldResponse> drawingMapList(@Path("app_id") String app_id, @Path("user_id") int user_id);

        /**
         * This and drawingMapList use the /api/ prefix instead of /mobile_module/api/. The result
         * type is written fully qualified because the simple name Field already refers to the
         * imported Retrofit annotation.
         */
        @GET("/api/drawingMapById/{land_id}")
        Call<com.welromex.content.ui.bigdatatrace.object.Field.Response> drawingMapById(@Path("land_id") int land_id);

        /**
         * The path repeats the editDrawingLocation segment and ends with a slash.
         */
        @POST("/api/editDrawingLocation/editDrawingLocation/")
        Call<Response> editDrawingLocation(@Body RequestBody body);

        /**
         * The two master lists below take no arguments.
         */
        @GET("/mobile_module/api/getCooperativeList")
        Call<Cooperative.Response> getCooperativeList();

        @GET("/mobile_module/api/getMstProductList")
        Call<ProductLand.Response> getMstProductList();

        /**
         * Both codes are string path segments, so any reserved characters in them are
         * percent-encoded.
         */
        @GET("/mobile_module/api/traceVerified/{trace_code}/{verify_code}")
        Call<TraceVerified> traceVerified(@Path("trace_code") String trace_code, @Path("verify_code") String verify_code);

        /**
         * The user id is sent as a string segment; the reply is decoded into CouponList.
         */
        @GET("/mobile_module/api/getCouponByCustomer/{app_id}/{user_id}")
        Call<CouponList> getCouponByCustomer(@Path("app_id") String app_id, @Path("user_id") String user_id);

        /**
         * The fee inputs travel in the body and the app id in the path.
         */
        @POST("/mobile_module/api/getFeeShip/{app_id}")
        Call<FeeShip.Response> getFeeShip(@Path("app_id") String app_id, @Body RequestBody body);

        /**
         * The coupon and user ids are sent as form fields.
         */
        @FormUrlEncoded @POST("mobile_module/api/receiveCoupon/")
        Call<Response> receiveCoupon(@Field("coupon_id") int coupon_id, @Field("user_id") int user_id);

        /**
         * Registered-land list, with the app id in the path and any filter in the body.
         */
        @POST("/mobile_module/api/regLandList/{app_id}")
        Call<LandRegistered.ResponseList> regLandList(@Path("app_id") String app_id, @Body RequestBody body);

        /**
         * Shares the ResponseCode shape with addLand, so the reply's code field can be read.
         */
        @POST("/mobile_module/api/addEditProductRegistration")
        Call<ResponseCode> addEditProductRegistration(@Body RequestBody body);

        /**
         * Form POST with the user and harvest ids.
         */
        @FormUrlEncoded @POST("mobile_module/api/regStamp")
        Call<Response> regStamp(@Field("user_id") int user_id, @Field("harvest_id") int harvest_id);

        /**
         * The land id goes in the path, and the reply is decoded into the plain Response shape.
         */
        @GET("/mobile_module/api/checkProcessArableForLand/{land_id}")
        Call<Response> checkProcessArableForLand(@Path("land_id") int land_id);
    }
}
