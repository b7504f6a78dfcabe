/*
 * Holds shared constants: the server base, image resource ids, storage paths, one day in
 * milliseconds and the API endpoint URLs. Each endpoint is built by appending a path to BASE_URL
 * during class initialisation, so changing the server property after SystemConst has loaded has no
 * effect. Entries with %s are templates that String.format fills in argument order. Entries ending
 * in "?" expect the caller to append a query string, and the rest are complete as written. Loading
 * the class also evaluates IMAGE_DIR and DOWNLOAD_FILE, which read the context from Assistant and
 * the external storage directory.
 */
package com.jalbetia.chengxiaoer.data;

import android.os.Environment;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.Assistant;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * 系统常量：服务器地址、接口地址、默认图片、缓存与下载路径
 */
public final class SystemConst {

    /** 服务器地址（无结尾'/'），由系统属性 chengxiaoer.server 设置，默认指向本机 */
    public static final String BASE_URL = System.getProperty("chengxiaoer.server", "http://127.0.0.1:18090");

    /**
     * The loading, empty and failed states use the same drawable, so they look identical.
     */
    public static final int LOADING_IMG = R.drawable.loading_image;
    public static final int EMPTY_IMG = R.drawable.loading_image;
    public static final int FAILED_IMG = R.drawable.loading_image;
    /**
     * The three head icons also share one drawable.
     */
    public static final int LOGIN_HEADICON = R.drawable.head_in_order;
    public static final int MYPAGE_HEADICON = R.drawable.head_in_order;
    public static final int MY_AUTH_HEAD = R.drawable.head_in_order;

    /** 图片缓存目录（相对外部存储） */
    public static final String IMAGE_CACHE = "chengxiaoer/imageCache";
    /** 图片缓存的绝对路径：与Assistant中图片加载器的磁盘缓存同一目录（无外部存储时为应用缓存目录） */
    public static final String IMAGE_DIR = StorageUtils.getOwnCacheDirectory(Assistant.getContext(), IMAGE_CACHE).getPath();
    /** 安装包下载目录与文件名 */
    public static final String DOWNLOAD_FILE = Environment.getExternalStorageDirectory().getPath() + "/chengxiaoer/download";
    /**
     * A bare file name with no leading '/', so joining it to DOWNLOAD_FILE needs a separator
     * added.
     */
    public static final String DOWNLOAD_APP = "chengxiaoer.apk";

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The long literal makes the last multiplication long, so
     * products such as 30 * DAY stay exact.
     */
    public static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * String.format(ABOUT, "7") gives BASE_URL + "/api/About?userid=7". format does no URL
     * encoding, so callers must pass values that are already encoded where needed.
     */
    public static final String ABOUT = BASE_URL + "/api/About?userid=%s";
    /**
     * No placeholders; the caller appends its own query, e.g. ADD_ADDRESS + "userid=7&...".
     */
    public static final String ADD_ADDRESS = BASE_URL + "/api/AddAddress?";
    public static final String ADD_COMMENT = BASE_URL + "/api/AddComment?";
    public static final String ADD_COMPLAIN = BASE_URL + "/api/AddComplain?";
    public static final String ADD_NEW_ORDER = BASE_URL + "/api/AddNewOrder?";
    public static final String ADD_OPINION = BASE_URL + "/api/AddOpinion?";
    public static final String ADD_ORDER_SHARE = BASE_URL + "/api/AddOrderShare?";
    public static final String AUTO_LOGIN = BASE_URL + "/api/AutoLogin?";
    public static final String CANCEL_ORDER = BASE_URL + "/api/CancelOrder?";
    public static final String COUPON_EXPLAIN = BASE_URL + "/api/CouponExplain?";
    /**
     * Arguments fill in order, so String.format(DEFAULTADDRESS, "5", "12") ends in
     * "userid=5&adressid=12". Swapping them sends the wrong ids, because format does not check
     * names.
     */
    public static final String DEFAULTADDRESS = BASE_URL + "/api/Defaultaddress?userid=%s&adressid=%s";
    public static final String DEL_ADDRESS = BASE_URL + "/api/DelAddress?userid=%s&adressid=%s";
    public static final String DEL_SYSMSG_READ = BASE_URL + "/api/DelSysmsgRead?";
    public static final String DUIBA_LOGIN = BASE_URL + "/api/DuibaLogin?";
    public static final String GET_ADDRESS = BASE_URL + "/api/GetAddress?userid=%s";
    public static final String GET_ADVERT = BASE_URL + "/api/GetAdvert?";
    public static final String GET_BAIDU_MAP = BASE_URL + "/api/GetBaiduMap?";
    public static final String GET_COUPON_BYUSER = BASE_URL + "/api/GetCouponByuser?";
    /**
     * Has neither "?" nor a placeholder, so appending a query requires adding "?" first.
     */
    public static final String GET_COUPON_BY_TYPE = BASE_URL + "/api/GetCouponByType";
    public static final String GET_EVALUATE = BASE_URL + "/api/GetEvaluate?";
    public static final String GET_FIRST_PAY = BASE_URL + "/api/GetFirstPay?userid=%s";
    public static final String GET_GUIDE_PAGE = BASE_URL + "/api/GetGuidePage?";
    public static final String GET_INDEX = BASE_URL + "/api/GetIndex?";
    public static final String GET_LOGISTICS = BASE_URL + "/api/GetLogistics?userid=%s&oid=%s";
    public static final String GET_MYPAGE = BASE_URL + "/api/GetMypage?";
    public static final String GET_ORDER_COUPON = BASE_URL + "/api/GetOrderCoupon?";
    public static final String GET_ORDER_INFO = BASE_URL + "/api/GetOrderInfo?userid=%s&oid=%s";
    public static final String GET_ORDER_NOTIFICE_OR_MSG = BASE_URL + "/api/GetOrderNotificeOrMsg?userid=%s";
    public static final String GET_PANEL_SET = BASE_URL + "/api/GetPanelSet";
    public static final String GET_REBATE_STARD = BASE_URL + "/api/GetRebateStard?userid=%s";
    public static final String GET_RECHARGE_TABLE = BASE_URL + "/api/GetRechargeTable?userid=%s";
    public static final String GET_RECOMMEND_INFO = BASE_URL + "/api/GetRecommendInfo?userid=%s";
    public static final String GET_SERVICE_AREA = BASE_URL + "/api/GetServiceArea?";
    public static final String GET_SHARE = BASE_URL + "/api/GetShare?userid=%s";
    public static final String GET_SORTING_IMAGE = BASE_URL + "/api/GetSortingImage?";
    public static final String GET_SORTING_PAGE = BASE_URL + "/api/GetSortingPage?";
    public static final String GET_START_PAGE = BASE_URL + "/api/GetStartPage?";
    public static final String GET_SYSMSG = BASE_URL + "/api/GetSysmsg?";
    public static final String GET_SYSMSG_ISREAD = BASE_URL + "/api/GetSysmsgIsread?userid=%s";
    public static final String GET_TAKEOUT_EVAL = BASE_URL + "/api/GetTakeoutEval?";
    public static final String GET_TAKEOUT_STARLEVAL = BASE_URL + "/api/GetTakeoutStarleval?userid=%s&takeoutid=%s";
    public static final String GET_TAKEOUT_USER = BASE_URL + "/api/GetTakeoutUser?userid=%s&takeoutid=%s";
    public static final String GET_USABLE_FUND = BASE_URL + "/api/GetUsableFund?userid=%s";
    public static final String GET_USER_BALANCE_PAGE = BASE_URL + "/api/GetUserBalancePage?";
    public static final String GET_USER_ID = BASE_URL + "/api/GetUserId";
    public static final String GET_USER_ORDER = BASE_URL + "/api/GetUserOrder?";
    public static final String GET_USER_SCORE = BASE_URL + "/api/GetUserScore?userid=%s";
    public static final String GET_VERSION = BASE_URL + "/api/GetVersion?";
    public static final String GET_YEAR_COUNPON_LIST = BASE_URL + "/api/GetYearCounponList";
    public static final String GET_YEAR_COUNPON_PAY = BASE_URL + "/api/GetYearCounponPay";
    public static final String IS_NO_PAY_ORDER = BASE_URL + "/api/IsNoPayOrder?";
    public static final String IS_PAY = BASE_URL + "/api/IsPay?";
    public static final String LOGIN_OUT = BASE_URL + "/api/LoginOut?userid=%s";
    public static final String LOGIN_PUSH = BASE_URL + "/api/LoginPush?";
    public static final String MORE_PAGE = BASE_URL + "/api/MorePage?userid=%s";
    /**
     * userid comes first and cityid second.
     */
    public static final String ORDER_DATE = BASE_URL + "/api/OrderDate?userid=%s&cityid=%s";
    public static final String ORDER_PUSH = BASE_URL + "/api/OrderPush?";
    /**
     * PAY and RECHARGE also end without "?", unlike most entries.
     */
    public static final String PAY = BASE_URL + "/api/Pay";
    public static final String PAYMENT_DIALOG = BASE_URL + "/api/PaymentDialog?";
    public static final String PAYMENT_SUCCESS_MONEY = BASE_URL + "/api/PaymentSuccessMoney?";
    public static final String PAY_PUSH = BASE_URL + "/api/PayPush?";
    public static final String RECHARGE = BASE_URL + "/api/Recharge";
    public static final String RECOMMED_LIST = BASE_URL + "/api/RecommedList?userid=%s";
    public static final String RECOMMEND_SCORE = BASE_URL + "/api/RecommendScore?";
    public static final String UPDATE_ADDRESS = BASE_URL + "/api/UpdateAddress?";
    public static final String UPORDER_REMAINDER = BASE_URL + "/api/UporderRemainder?userid=%s&oid=%s";
    public static final String UP_SYSMSG_READ = BASE_URL + "/api/UpSysmsgRead?";
    public static final String UP_USER_MEIQIA = BASE_URL + "/api/UpUserMeiqia?userid=%s&meiqiaid=%s";
    /**
     * Three placeholders, filled in the order tell, code, cityid.
     */
    public static final String USER_LOGIN = BASE_URL + "/api/UserLogin?tell=%s&code=%s&cityid=%s";
    /**
     * Filled in the order tell, then type.
     */
    public static final String VALIDATE_CODE = BASE_URL + "/api/ValidateCode?tell=%s&type=%s";
}
