/*
 * Builds every server endpoint as a constant from one base address. Most hang under an "/app/"
 * prefix, while the web pages sit directly under the base. Constants that end with "/" are
 * prefixes that callers complete by appending a path segment.
 */
package com.norralin.carwash.util;

/**
 * 服务器接口地址，都建在 HEAD 上；HEAD 取自系统属性 carwash.server
 */
public class URLS {
	/**
	 * Read once when the class loads. The default applies when the system property is not set, and
	 * later changes to the property have no effect.
	 */
	public static final String HEAD = System.getProperty("carwash.server", "http://127.0.0.1:8080");
	/**
	 * Shared prefix for the app API. The web pages below use HEAD directly.
	 */
	private static final String APP = HEAD + "/app/";

	// 用户
	public static final String USER_LOGIN_URL = APP + "user/login";
	public static final String USER_LOGOUT_URL = APP + "user/logout";
	public static final String URLS_USER_MONEY = APP + "user/money";
	public static final String USER_AMOUNT_URL = APP + "user/amount";
	public static final String URLS_REGISTER = APP + "user/register";
	public static final String URLS_REGISTER_PHONE = APP + "user/checkPhone";
	public static final String URLS_REGISTER_SEND_SMS = APP + "sms/register";
	public static final String URLS_MODIFY_SEND_SMS = APP + "sms/modify";
	public static final String URLS_REGISTER_VALIDATE_CODE = APP + "sms/validate";
	public static final String URLS_LOGIN_FORGET_PWD = APP + "user/forgetPwd";
	public static final String URLS_LOGIN_EDIT_PWD = APP + "user/editPwd";
	public static final String UPLOAD_HEAD_IMAGE = APP + "user/uploadHead";
	public static final String USER_HEAD_IMAGE = APP + "user/head";
	public static final String USER_POST_URL = APP + "user/push";
	public static final String USER_APP_CHECK_URL = APP + "check";
	public static final String USER_INITIALIZE_IMAGE = APP + "adImage";
	/**
	 * Ends with "/" so a path segment can be appended.
	 */
	public static final String USER_GET_MESSAGE = APP + "message/";

	// 车辆
	public static final String CAR_BRAND = APP + "car/brand";
	/**
	 * Same path as CAR_BRAND plus a trailing "/", which callers extend with a segment, unlike the
	 * fixed CAR_BRAND endpoint.
	 */
	public static final String CAR_BRAND_TYPE = APP + "car/brand/";
	public static final String SELECT_ALL_CARTYPE = APP + "car/search";
	public static final String USER_COMPLETE_ORDER_CAR_SEAT = APP + "car/seat";
	public static final String USER_COMPLETE_ORDER_CAR_COLOR = APP + "car/color";
	public static final String USER_CAR_RECORD = APP + "car/record";
	public static final String USER_CAR_MANAGE = APP + "car/add";
	public static final String USER_ALL_CAR_INFO = APP + "car/list";
	public static final String USER_CAR_INFO_BYID = APP + "car/get";
	public static final String USER_CAR_UPDATE = APP + "car/update";
	public static final String USER_CAR_DELETE = APP + "car/delete";

	// 订单
	public static final String USER_COMPLETE_ORDER_CAR_LOCATION_TOWN = APP + "order/town";
	public static final String USER_COMPLETE_ORDER_PROJECT = APP + "order/project";
	public static final String USER_COMPLETE_ORDER_TIME = APP + "order/time";
	public static final String USER_COMPLETE_ADD_ORDER = APP + "order/add";
	public static final String USER_COMPLETE_AMEND_ORDER = APP + "order/amend";
	public static final String USER_COMPLETE_ORDER_DETAIL = APP + "order/detail";
	public static final String USER_PENDING_ORDER_LIST = APP + "order/pending";
	public static final String USER_UNPAY_ORDER_LIST = APP + "order/unpay";
	public static final String USER_WAIT_COMMENT_ORDER_LIST = APP + "order/waitComment";
	public static final String USER_COMPLETE_ORDER_LIST = APP + "order/finish";
	public static final String USER_PENDING_TOTAL = APP + "order/total";
	/**
	 * A prefix ending with "/" that callers complete with a segment.
	 */
	public static final String VERRIFY_COUPON_PSW = APP + "coupon/";
	public static final String USER_COMMIT_COMMENT = APP + "order/comment";
	public static final String UPLOAD_COMMENT_IMAGE_URL = APP + "order/commentImage";
	public static final String USER_SHARE_CODE_URL = APP + "share/code";
	public static final String USER_SHARE_GET_REDBAG_URL = APP + "share/redbag";
	/**
	 * Built on HEAD, not on the app prefix, and ends with "/" for an appended segment.
	 */
	public static final String WX_SHARE = HEAD + "/share/";

	// 支付
	public static final String URLS_ORDER_PAY = APP + "pay/balance";
	public static final String USER_BEGIN_PAY = APP + "pay/begin";
	public static final String USER_VALIDSECONDS_URL = APP + "pay/validSeconds";
	public static final String USER_PAY_ISSUCCESS_URL = APP + "pay/status";
	/**
	 * Points at the recharge status path, not the payment status path above.
	 */
	public static final String USER_PAY_ISNot_SUCCESS_URL = APP + "recharge/status";
	public static final String USER_RECHAREGEITEM_URL = APP + "recharge/items";
	public static final String USER_RECHAREGE_START_URL = APP + "recharge/start";
	public static final String USER_RECHAREGE_END_URL = APP + "recharge/end";
	public static final String USER_RECHANGE_RECORD_LIST = APP + "recharge/records";
	public static final String USER_ALL_PRIVILEGE = APP + "privilege";

	// 活动与页面
	public static final String USER_ALL_ACTIVITY = APP + "activity";
	/**
	 * Web pages under HEAD instead of the app API.
	 */
	public static final String USER_ALL_HOT_ACTIVITY = HEAD + "/page/hot";
	public static final String USER_TYPE_ACTIVITY_URL = HEAD + "/page/recharge";
	public static final String USER_TYPE_ACTIVITY_THREE_URL = HEAD + "/page/rechargeDetail";
	public static final String USER_NEWR_GUIDE_URL = HEAD + "/page/guide";
	public static final String USER_REGULATIONSF_URL = HEAD + "/page/disclaimer";
	public static final String USER_REGISTER_AGREEMENT_URL = HEAD + "/page/agreement";
}
