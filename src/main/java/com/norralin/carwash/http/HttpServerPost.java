/*
 * Routes app requests through one gate. A method checks NetUtil.isNetworkAvailable with the stored
 * context and, when a network is up, hands its arguments and DataCallback unchanged to the
 * matching HttpRequest method, fetched through HttpRequest.getInstance on every call. Otherwise it
 * shows the no_internet toast and the callback goes nowhere. The context given at construction is
 * the only state; the check, the toast and HttpRequest all share it. Eight methods skip the check
 * and always forward, two check but do nothing at all when offline, and no argument is validated
 * or converted here.
 */
package com.norralin.carwash.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.norralin.carwash.R;
import com.norralin.carwash.util.NetUtil;
import com.norralin.carwash.util.ToastHelp;

public class HttpServerPost {
	/**
	 * Holds the object made by the most recent getInstance call; each call overwrites it.
	 */
	private static HttpServerPost mInstance;
	/**
	 * Used for the network check, the toast and to obtain HttpRequest; set only by the
	 * one-argument constructor and never reassigned.
	 */
	private Context mContext;

	/**
	 * Leaves mContext null, yet every request method still hands mContext to NetUtil, HttpRequest
	 * or ToastHelp, so how those treat null decides what happens.
	 */
	public HttpServerPost() {

	}

	public HttpServerPost(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds a new object on every call instead of reusing mInstance, so each caller gets an
	 * instance bound to the context it passed; synchronized only orders the writes to mInstance.
	 */
	public static synchronized HttpServerPost getInstance(Context context) {
		mInstance = new HttpServerPost(context);
		return mInstance;
	}

	/**
	 * No network check, so whatever HttpRequest does with author runs even offline.
	 */
	public void sendBroadCast(String author) {
		HttpRequest.getInstance(mContext).sendBroadCast(author);
	}

	/**
	 * 用户登录
	 */
	public void loginApp(String mobile, String password, DataCallback listener) {
		// Same pattern as every guarded method below: the check runs once, at call time, so a
		// connection lost afterwards is not caught here; offline, listener is never handed on, so
		// this class triggers no DataCallback method for that attempt.
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).loginApp(mobile, password,
					listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	/**
	 * 用户查询余额
	 */
	public void UserMoneyApp(String mobile, DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getUserMoney(mobile,
					listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	

	/**
	 * 用户注册
	 */
	public void userRegisterApp(String mobile, String smsCode,
			String password, DataCallback listener) {
		// Nothing here requires userRegisterSmsCodeApp or userRegisterValidateCodeApp to have run
		// first; the order of the registration steps is left to callers.
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).userRegisterApp(mobile,
					smsCode, password, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	/**
	 * 用户注册
	 */
	public void userRegisterPhoneApp(String mobile, DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).userRegisterPhoneApp(mobile,
					listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	/**
	 * 获取注册验证码
	 */
	public void userRegisterSmsCodeApp(String mobile, DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			// Registration codes go through RegisterSendSmsCode, while modifySmsCodeApp uses
			// modifySendSmsCode, so callers must pick the method that matches their flow.
			HttpRequest.getInstance(mContext).RegisterSendSmsCode(mobile,
					listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	/**
	 * 获取修改密码验证码
	 */
	public void modifySmsCodeApp(String mobile, DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).modifySendSmsCode(mobile, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	/**
	 * 注册验证码校验
	 */
	public void userRegisterValidateCodeApp(String mobile, String validateCode,
			DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).RegisterValidateCode(mobile,
					validateCode, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	/**
	 * 忘记密码
	 */
	public void userForgetPwdApp(String mobile, String smsCode,
			String newpassword, String confirmnewpassword, DataCallback listener) {
		// newpassword and confirmnewpassword are not compared here, and both go to HttpRequest as
		// given.
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).userForgetPwd(mobile, smsCode,
					newpassword, confirmnewpassword, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	/**
	 * 用户修改密码
	 */
	public void userEditPwdApp(String mobile, String oldpassword,
			String newpassword, String confirmnewpassword, DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			// As in userForgetPwdApp, the old, new and confirmation passwords pass uncompared and
			// by position, so swapped arguments are not caught here.
			HttpRequest.getInstance(mContext).userEditPwd(mobile, oldpassword,
					newpassword, confirmnewpassword, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	/**
	 * 实现头像上传到服务器
	 * 
	 * @param bit
	 * @param listener
	 */
	public void upLoadHeadImage(Bitmap bit, DataCallback listener) {
		// The Bitmap is handed on as the same object, with no null check, scaling or compression
		// here.
		if (NetUtil.isNetworkAvailable(mContext))
			HttpRequest.getInstance(mContext).upLoadHeadImage(bit, listener);
		else
			ToastHelp.doToast(mContext, R.string.no_internet, false);
	}
	
	
	/**
	 * 获取所有车辆品牌信息
	 * 
	 * @param dataCallback
	 */
	public void getCarBrandList(DataCallback dataCallback) {
		if (NetUtil.isNetworkAvailable(mContext))
			HttpRequest.getInstance(mContext).getCarBrandList(dataCallback);
		else
			ToastHelp.doToast(mContext, R.string.no_internet, false);
	}
	
	/**
	 * 获取车型
	 * @param id
	 * @param dataCallback
	 */
	public void getCarType(String id, DataCallback dataCallback) {
		if (NetUtil.isNetworkAvailable(mContext))
			HttpRequest.getInstance(mContext).getCarType(id, dataCallback);
		else
			ToastHelp.doToast(mContext, R.string.no_internet, false);
	}
	

	/**
	 * 加载充值记录列表
	 * 
	 * @param listener
	 */
	public void rechangeRecordList(String mobile, String currentPage,
			String pageSize, DataCallback listener) {
		// There is no else branch: offline, the method returns with no toast and listener is never
		// used, so a caller waiting for a response receives nothing. Arguments run mobile,
		// currentPage, pageSize.
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).rechangeRecordList(mobile,
					currentPage, pageSize, listener);
		}

	}

	/*
	 * 加载订单处理情况
	 */
	public void OrderDetailApp(String orderid, DataCallback dataCallback) {
		// Same offline behaviour as rechangeRecordList: a silent return with no toast and no
		// callback.
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getOrderDetail(orderid, dataCallback);
		}

	}

	/*
	 * 加载待处理列表
	 */
	public void pendingOrderList(String pagesize, String currentPage,
			DataCallback listener) {
		// No network check: the request is handed to HttpRequest even offline and no toast
		// appears. pagesize comes before currentPage here, the reverse of OrderCarTypeApp and
		// CarProjectListApp; both are Strings, so a swapped pair still compiles.
		HttpRequest.getInstance(mContext).pendingOrderList(pagesize,
				currentPage, listener);

	}
	
	public void unpayOrderList(String pagesize, String currentPage,
			DataCallback listener) {
		// Unguarded like pendingOrderList, with the same pagesize-then-currentPage order.
		HttpRequest.getInstance(mContext).unpayOrderList(pagesize,
				currentPage, listener);

	}
	
	/**
	 * 获取消息
	 * 
	 * @param currentPage
	 * @param listener
	 */
	public void getMessage(String currentPage, DataCallback listener) {
		// Forwarded even offline; only currentPage is passed, so the page size is not chosen here.
		HttpRequest.getInstance(mContext).getMessage(currentPage, listener);
	}

	/*
	 * 加载待评价列表
	 */
	public void waitCommentOrderList(String pagesize, String currentPage,
			DataCallback listener) {
		// Unguarded, pagesize before currentPage.
		HttpRequest.getInstance(mContext).waitCommentOrderList(pagesize,
				currentPage, listener);

	}

	/*
	 * 加载已完成列表
	 */
	public void finishOrderList(String pagesize, String currentPage,
			DataCallback listener) {
		// Unguarded, pagesize before currentPage.
		HttpRequest.getInstance(mContext).finishOrderList(pagesize,
				currentPage, listener);

	}

	/**
	 * 获取特价活动
	 * 
	 * @param listener
	 */
	public void getAllActivity(DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getAllActivity(listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	
	public void getAllPrivilege(DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getAllPrivilege(listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	/**
	 * 图片上传成功后向服务器端添加一条数据
	 * 
	 * @param mobile
	 * @param filerequrl
	 * @param listener
	 */
	public void getPhotoAdd(String mobile, String filerequrl,
			DataCallback listener) {
		// Forwarded without a network check; filerequrl goes on as the caller supplies it, with no
		// check that it came from a finished upLoadHeadImage.
		HttpRequest.getInstance(mContext).getPhotoAdd(mobile, filerequrl,
				listener);
	}

	/**
	 * 提交订单评论
	 * @param listener
	 */
	public void submitComment(String beauticianId, String conTent,
			String contentTime, String imgUrl, String mobileNumber,
			String orderId, String star, String userId, DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).submitComment(beauticianId, conTent,
					contentTime, imgUrl, mobileNumber, orderId, star, userId,
					listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	/**
	 * 加载下单车型
	 * 
	 * @param listener
	 */
	public void OrderCarTypeApp(String currentPage, String pagesize,
			DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			// currentPage comes before pagesize here, the opposite of the order-list methods
			// above.
			HttpRequest.getInstance(mContext).OrderCarSeatList(currentPage,
					pagesize, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	public void OrderCarColorApp(DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).OrderCarColorList(listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	public void getAmount(String mobileNumber,DataCallback listener){
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getAmount(mobileNumber, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
		
	}
	
	public void getRechargeItem(DataCallback listener){
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getRechargeItem(listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	public void OrderCarLocationTownApp(DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).OrderCarLocationTownList(listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	public void OrderTimeApp(String projectid, String longitude,
			String latitude, DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			// longitude and latitude stay strings; nothing parses or range-checks them, so a
			// swapped pair reaches HttpRequest unchanged.
			HttpRequest.getInstance(mContext).getOrderTime(projectid,
					longitude, latitude, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	/**
	 * All seventeen values are Strings passed by position to getAddOrder in this same order. The
	 * compiler cannot catch two swapped arguments, so keep both signatures aligned. totalPrices and
	 * realPrices are not compared here.
	 */
	public void AddOrderApp(String orderId, String brandid, String styleid,
			String colorid, String seatid, String licensePlate,
			String address, String longitude, String latitude, String townid,
			String mobile, String bespeakTimes, String totalPrices,
			String realPrices, String itemId, String redbagid, String couponpsw,DataCallback listener) {
		
		if (NetUtil.isNetworkAvailable(mContext)) {
			// Offline, none of the values is kept, so a caller that wants to retry must hold on to
			// them itself.
			HttpRequest.getInstance(mContext).getAddOrder(orderId, brandid,
					styleid, colorid, seatid, licensePlate, address, longitude,
					latitude, townid, mobile, bespeakTimes, totalPrices,
					realPrices, itemId, redbagid, couponpsw,listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	public void orderPay(String orderid,DataCallback listener){
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).orderPay(orderid, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	public void getOrderAmendApp(String orederid, DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getOrderAmend(orederid, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	public void CarProjectListApp(String currentPage, String pagesize,
			DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getCarProjectList(currentPage,
					pagesize, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	/**
	 * 会员活动页面
	 * 
	 * @param listener
	 */
	public void getHotActivity(DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getHotActivity(listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

	public void VerifyCouponPsw(String couponPsw, DataCallback listener) {
		// Unguarded, unlike the order and payment calls around it, so couponPsw is handed to
		// HttpRequest even offline and no toast is shown.
		HttpRequest.getInstance(mContext).VerifyCouponPsw(couponPsw,
				listener);
	}
	
	/**
	 * 推送机制
	 * @param userId
	 * @param alias
	 * @param tag
	 * @param registrationid
	 * @param ostype
	 * @param apptype
	 * @param listener
	 */
	public void postActivity(String userId, String alias, String tag,
			String registrationid, String ostype, String apptype,
			DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			// The six identifiers are positional Strings, so their order must match
			// HttpRequest.postActivity exactly.
			HttpRequest.getInstance(mContext).postActivity(userId, alias, tag,
					registrationid, ostype, apptype, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	/**
	 * 获取特价活动
	 * @param type
	 * @param listener
	 */
	public void getTypeActivity(String type,DataCallback listener){
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getTypeActivity(type, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	/**
	 * 检查app的更新
	 * 
	 * @param listener
	 */
	public void checkAppUpdate(String ostype, String apptype,
			DataCallback listener) {
		

		if (NetUtil.isNetworkAvailable(mContext)) {
			// ostype and apptype go through as given; offline, this shows the toast rather than
			// skipping quietly.
			HttpRequest.getInstance(mContext).checkAppUpdate(ostype, apptype, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	/*
	 * 获取分享信息
	 */
	public void getShareCode(String orderid,DataCallback listener){
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getShareCode(orderid, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	public void getShareRedBag(String shareCode,DataCallback listener){
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getShareRedBag(shareCode, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	/**
	 * 用户退出登录
	 * 
	 * @param listener
	 */
	public void logout(DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).logout(listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	
	public void getOrderNumber(DataCallback listener){
		if (NetUtil.isNetworkAvailable(mContext)){
			HttpRequest.getInstance(mContext).getOrderNumber(listener);
		}else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	public void orderTotal(DataCallback listener){
		if (NetUtil.isNetworkAvailable(mContext)){
			HttpRequest.getInstance(mContext).orderTotal(listener);
		}else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}

    public void startRecharge(String mobileNumber,String amt,String serialNumber,String payType,DataCallback listener){
    	if (NetUtil.isNetworkAvailable(mContext)){
    		// serialNumber comes from the caller rather than being generated here, and amt is a
    		// string passed on with no parsing or range check.
    		HttpRequest.getInstance(mContext).startRecharge(mobileNumber, amt, serialNumber, payType, listener);
    	}else {
    		ToastHelp.doToast(mContext, R.string.no_internet, false);
    	}
    }
    
    /**
     * tradeNo is forwarded as given, and no check ties serialNumber to an earlier startRecharge call.
     */
    public void endRecharge(String serialNumber, String tradeNo,DataCallback listener){
    	if (NetUtil.isNetworkAvailable(mContext)){
    		HttpRequest.getInstance(mContext).endRecharge(serialNumber, tradeNo, listener);
    	}else {
    		ToastHelp.doToast(mContext, R.string.no_internet, false);
    	}
    }
	
	public void getCarMessage(String mobileNumber,DataCallback listener){
		if (NetUtil.isNetworkAvailable(mContext)){
			HttpRequest.getInstance(mContext).getCarMessage(mobileNumber, listener);
		}else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
    
    public void UserCarAdd(String carBrandId, String carTypeId, String carColourId,
			String carSeatId, String carPlate, DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			// The five car fields here follow the same order that updateCarInfoById uses after its
			// id.
			HttpRequest.getInstance(mContext).UserCarAdd(carBrandId, carTypeId, carColourId, carSeatId, carPlate, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}

	}
    
    public void selectAllCarInfo(DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).selectAllCarInfo(listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
    
    public void updateCarInfoById(String id, String CarBrandId, String carTypeId,
			String carColourId, String carSeatId, String carPlate,
			DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			// id selects the record; the remaining five fields keep UserCarAdd's order, so a
			// change to one signature needs the same change in the other.
			HttpRequest.getInstance(mContext).updateCarInfoById(id, CarBrandId, carTypeId, carColourId, carSeatId, carPlate, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
    
    public void deleteCarInfo(String id,DataCallback listener){
    	if (NetUtil.isNetworkAvailable(mContext)) {
			// Only the id is sent; nothing here confirms the record exists or belongs to the user.
			HttpRequest.getInstance(mContext).deleteCarInfo(id,listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
    }
    
    
	public void getInitializeAdImage(DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getInitializeAdImage(listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	public void beginPay(String orderNo, String comment,String payamount,String payType,
			DataCallback listener) {
		if (NetUtil.isNetworkAvailable(mContext)) {
			// comment, payamount and payType are opaque strings forwarded unchanged, and the amount
			// is not parsed or range-checked here.
			HttpRequest.getInstance(mContext).beginPay(orderNo, comment, payamount, payType, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}

	}
	
	public void getValidSeconds(String orderid,DataCallback listener){
		if (NetUtil.isNetworkAvailable(mContext)) {
			HttpRequest.getInstance(mContext).getValidSeconds(orderid, listener);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	public void getAllCarType(String jsonString,DataCallback dataCallback){
		if (NetUtil.isNetworkAvailable(mContext)) {
			// jsonString is forwarded as-is and is neither parsed nor checked for valid JSON here.
			HttpRequest.getInstance(mContext).getAllCarType(jsonString, dataCallback);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}
	}
	
	public void payIsSuccess(String orderid,DataCallback dataCallback){
		if (NetUtil.isNetworkAvailable(mContext)) {
			// payIsSuccess and payIsNotSuccess are independent calls; nothing here stops both from
			// being sent for the same order.
			HttpRequest.getInstance(mContext).payIsSuccess(orderid, dataCallback);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}	
	}
	
	public void payIsNotSuccess(String orderNo,DataCallback dataCallback){
		if (NetUtil.isNetworkAvailable(mContext)) {
			// Takes the identifier as orderNo, a plain string forwarded unchanged like the orderid
			// of payIsSuccess.
			HttpRequest.getInstance(mContext).payIsNotSuccess(orderNo, dataCallback);
		} else {
			ToastHelp.doToast(mContext, R.string.no_internet, false);
		}	
	}
}
