/*
 * Defines a callback base whose methods each take a JSONObject and do nothing by default, so a
 * caller subclasses it and overrides only the handlers for the requests it sends. HttpServerPost
 * takes an instance with each request and passes it on, unchanged, to the HttpRequest method of
 * the same purpose. The base holds no state that the handlers read, so one instance can be reused
 * across requests.
 */
package com.norralin.carwash.http;

import org.json.JSONObject;

/**
 * Abstract only in name: no method is abstract, so a subclass compiles even if it overrides
 * nothing, and any handler it leaves alone stays a no-op.
 */
public abstract class DataCallback {

	private JSONObject jsonObject;
	/**
	 * Every JSONObject handler has an empty body like this one, so a handler that is not
	 * overridden ignores its argument, null included, and returns normally.
	 */
	public void userLoginApp(JSONObject jsonObject){
		
	}
	public void getProductList(JSONObject jsonObject){
		
	}
	public void getUserMoney(JSONObject jsonObject){
		
	}
	public void loginApp(JSONObject jsonObject){
		
	}
	
	public void getRegisterList(JSONObject jsonObject){
		
	}

	public void getRegisterPhoneList(JSONObject jsonObject){
		
	}

	public void getRegisterSmsCode(JSONObject jsonObject){
		
	}
	
	public void getRegisterValidateCode(JSONObject jsonObject){
		
	}
	
	public void getUserForgetPwd(JSONObject jsonObject){
		
	}
	
	public void getUserEditPwd(JSONObject jsonObject){
		
	}
		
	/**
	 * Returns its argument unchanged, so by default it only echoes the flag; an override can act
	 * when the flag is true and return a value of its own.
	 */
	public boolean isTimeOut(boolean isTimeOut){
		return isTimeOut;
	}
	
	public void upLoadHeadImage(JSONObject jsonObject) {
		
	}
	
	public void getPhotoAdd(JSONObject jsonObject) {
		
	}
	public void rechangeRecordList(JSONObject jsonObject) {
		
	}
	
	public void getCarBrandList(JSONObject jsonObject) {
		
	}
	
	public void getCarType(JSONObject jsonObject) {
		
	}
	
	public void getCarColor(JSONObject jsonObject){
		
	}
	public void getOrderDetail(JSONObject jsonObject){
		
	}
	public void getOrderCarSeat(JSONObject jsonObject) {
		
	}
	
	public void getOrderCarLocationTown(JSONObject jsonObject) {
		
	}
	public void getOrderTime(JSONObject jsonObject) {
		
	}
	public void getAddOrder(JSONObject jsonObject){
		
	}
	
	public void orderPay(JSONObject jsonObject) {
		
	}
	public void getOrderAmend(JSONObject jsonObject) {
		
	}
	
	public void getOrderProjectList(JSONObject jsonObject) {
		
	}
	
	public void pendingOrderList(JSONObject jsonObject) {
		
	} 
	
	public void waitCommentOrderList(JSONObject jsonObject) {
		
	}
	
	public void finishOrderList(JSONObject jsonObject) {
		
	}
	
	public void getAllActivity(JSONObject jsonObject) {
		
	}
	public void getAmount(JSONObject jsonObject) {
		
	}
	public void getRechargeItem(JSONObject jsonObject){
		
	}

	public void getAllPrivilege(JSONObject jsonObject) {
		
	}
	public void submitComment(JSONObject jsonObject) {
		
	}

	public void getHotActivity(JSONObject jsonObject) {
		
	}
	
	public void postActivity(JSONObject jsonObject) {
		
	}
	public void getTypeActivity(JSONObject jsonObject) {
		
	}
	
	public void checkAppUpdate(JSONObject jsonObject) {
		
	}
	
	public void getShareCode(JSONObject jsonObject) {
		
	}
	
	public void getShareRedBag(JSONObject jsonObject) {
		
	}
	
	public void logout(JSONObject jsonObject) {
		
	}
	
	public void getOrderNumber(JSONObject jsonObject) {
		
	}
	
	public void orderTotal(JSONObject jsonObject) {
		
	}
	
	public void startRecharge(JSONObject jsonObject){
		
	}
	
	public void endRecharge(JSONObject jsonObject){
		
	}
	
	public void getCarMessage(JSONObject jsonObject){
		
	}
	
	public void UserCarAdd(JSONObject jsonObject){
		
	}
	public void selectAllCarInfo(JSONObject jsonObject){
		
	}
	public void selectCarInfoById(JSONObject jsonObject){
		
	}
	public void updateCarInfoById(JSONObject jsonObject){
		
	}
	public void deleteCarInfo(JSONObject jsonObject){
		
	}
	public void VerifyCouponPsw(JSONObject jsonObject){
		
	}
	public void getInitializeAdImage(JSONObject jsonObject){
		
	}
	
	public void getAllCarType(JSONObject jsonObject){
		
	}
	/**
	 * The payment handlers beginPay, getValidSeconds, payIsSuccess and payIsNotSuccess share their
	 * names with the HttpServerPost methods that pass this callback on.
	 */
	public void beginPay(JSONObject jsonObject) {
		
	}
	public void getValidSeconds(JSONObject jsonObject) {
		
	}
	public void payIsSuccess(JSONObject jsonObject){
		
	}
	public void payIsNotSuccess(JSONObject jsonObject){
		
	}
}
