/*
 * Collects a car-wash order (vehicle, service area, projects, appointment slot, phone, remark and
 * discount) and submits it to the server. onCreate runs intView, setListener and setData in that
 * order, and setData starts requests for the user's first car, the first available red bag and the
 * project list. Their callbacks fill fields that the screen and the price shares. Child screens
 * return picks through onActivityResult, and the project and discount results recompute
 * actual_money as require_money minus regbagMoney, rounded to two decimals. Slots come from
 * getOrderTime, which fills the today and tomorrow lists and opens the picker built in orderTime.
 * Confirm validates the form and calls getAddOrder, which on success locks the form, keeps
 * lastOrderId and opens the cashier screen.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.norralin.carwash.entity.AllCapTransformationMethod;
import com.norralin.carwash.entity.CarLocationTownBean;
import com.norralin.carwash.entity.CarLocationTownCommunityBean;
import com.norralin.carwash.entity.LoveCarManageInfo;
import com.norralin.carwash.entity.OrderTodayTimeBean;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.ui.HoursPickerView;
import com.norralin.carwash.ui.HoursPickerView.onSelectHoursListener;
import com.norralin.carwash.ui.PickerView;
import com.norralin.carwash.ui.PickerView.onSelectListener;
import com.norralin.carwash.util.CommonMethods;
import com.norralin.carwash.util.NetLoadingDailog;
import com.norralin.carwash.util.RegularUtils;
import com.norralin.carwash.util.ToastHelp;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderWriteInfoActivity extends Activity implements
		OnClickListener {
	/**
	 * Set to this instance in intView, so other code can reach the running order screen through
	 * the class.
	 */
	public static Activity orderWriteInfoActivity;
	/**
	 * Static context set in onCreate before intView runs; the inner tasks and every callback use
	 * it for toasts and HttpServerPost.
	 */
	private static Context mContext;
	/**
	 * Static resources handle set in onCreate, read for colors and the day array.
	 */
	private static Resources res;
	private CarLocationTownBean carLocationTownItem;
	private CarLocationTownCommunityBean carLocationTownCommunityItem;
	private RelativeLayout rl_car_project, rl_car_appoint_time, rl_car_location;
	private TextView tv_amend_order, tv_order_money, tv_preferential,
			et_car_card_number_text, tv_real_money;
	private EditText et_car_card_number, tv_car_appoint_time, tv_car_project,
			et_order_info_phone, et_order_info_remark;
	private RelativeLayout rl_order_preferential;
	private TextView tv_car_location;
	private Button confirmOrderButton;
	private NetLoadingDailog dlgLoad;
	private ImageView mChoosePosition;
	/**
	 * Request code for the map screen. It equals the project request code 100, but
	 * onActivityResult switches on the result code, so the two screens stay apart through their
	 * result codes 101 and 1000.
	 */
	private final int BAIDUREQUESTCODE = 100;
	/**
	 * Result code the map screen returns with name, longitude and latitude extras.
	 */
	private final int BAIDURESULTCODE = 101;
	GeoCoder mSearch = null;
	/**
	 * Built once on the first orderTime call and reused for every later slot query.
	 */
	private Dialog dialogOrderTime;
	private PickerView pv_day;
	private HoursPickerView pv_hour;
	/**
	 * Day labels copied from the orderDayArray resource each time the picker opens.
	 */
	private List<String> mDayList = new ArrayList<String>();
	/**
	 * Not a list of its own once a day is chosen: it is made to point at the today or tomorrow
	 * list, so adding to it adds to that list.
	 */
	private List<OrderTodayTimeBean> mHourList = new ArrayList<OrderTodayTimeBean>();
	private List<OrderTodayTimeBean> mTomorrowHourList = new ArrayList<OrderTodayTimeBean>();
	private List<OrderTodayTimeBean> mTodayHourList = new ArrayList<OrderTodayTimeBean>();
	/**
	 * "HH:mm" formatter, created in intView, that turns each slot's epoch milliseconds into its
	 * label in the device's time zone.
	 */
	private SimpleDateFormat mFormat;

	/**
	 * Comma-joined project ids, main first, then any extra: for main "3" and extra "7" it holds
	 * "3,7". Confirm rejects the order while it is empty.
	 */
	private String mProjectIdList;// 项目id列表
	
	private double require_base_money;	//主项目价格
	private String require_content;	//项目名称（有附加项目时为"主项目+附加项目"）
	private String require_projectId;	//主项目id
	private double require_money;		//总价：主项目价格加附加项目价格
	private String projectContent;	//附加项目
	private double projectMoney;		//附加项目
	private String projectId;		//附加项目
	
	/**
	 * require_money minus regbagMoney, rounded through "#0.00": for 40 and 5.5 it becomes 34.5.
	 * This value is sent as the real price and passed to the cashier.
	 */
	private double actual_money;		//实际支付
	/**
	 * Records whether the manual plate field was visible when the form was last put into its
	 * post-order state.
	 */
	private boolean plateTypedByHand;
	/**
	 * lastOrderId stays empty until an add-order response carries a data object. amendFlag is "1"
	 * between pressing amend and the next confirm, and "0" otherwise.
	 */
	private String lastOrderId, amendFlag;
	private ImageView backImageView;

	/**
	 * Mirrors the last argument passed to orderLock.
	 */
	private boolean isEditable = false;

	/**
	 * The *_pending values follow the picker while it moves. Only its OK button copies them into
	 * str_day, str_hour and hour_millis. The coordinates come from the map result, and
	 * str_communityId holds the areaId of the last successful slot query.
	 */
	private String str_day_pending, str_hour_pending, str_areaLongitude,
			str_areaLatitude, str_day, str_hour, str_communityId;
	/**
	 * A hour_millis of 0 means no slot is committed, and confirm rejects the order in that case.
	 */
	private long hour_millis_pending, hour_millis;

	private List<CarLocationTownBean> mOrderLocationTowns = new ArrayList<CarLocationTownBean>();
	private List<CarLocationTownCommunityBean> mOrderLocationCommunitys = new ArrayList<CarLocationTownCommunityBean>();
	private List<CarLocationTownCommunityBean> mOrderLocationTownCommunitys = new ArrayList<CarLocationTownCommunityBean>();

	private ImageView chooseCarBtn;
	/**
	 * Day labels loaded in setData. The picker code compares them with the literal today and
	 * tomorrow labels.
	 */
	private String[] days;

	/**
	 * Discount state: couponStytle is 0 for none, 1 for a red bag (picked or auto-applied by
	 * getRedBag) and 2 for a verified coupon password. With 2, confirm empties regbagId and sends
	 * the password text instead.
	 */
	private String regbagId = "";
	private String regbagName = "";
	private double regbagMoney;
	private int couponStytle = 0;

	/**
	 * Car sent with the order. It is filled by getCarMessage and replaced by the car-chooser
	 * result, and the plate watcher writes into it while the manual field is enabled.
	 */
	private LoveCarManageInfo carInfo = new LoveCarManageInfo();

	/**
	 * Action sent through HttpServerPost after an order is added and after one is deleted.
	 */
	public final static String BROADCAST_ACTION_MENUFRAMENT_REFRESH = "com.norralin.carwash.menufragment.refresh";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info_activity);
		// Must be set before intView, because the loading dialog is built with this context.
		mContext = this;
		res = getResources();
		intView();
		setListener();
		setData();
	}

	/**
	 * 初始化布局
	 */
	private void intView() {
		mChoosePosition = (ImageView) findViewById(R.id.choose_position_btn);
		dlgLoad = new NetLoadingDailog(mContext);
		mFormat = new SimpleDateFormat("HH:mm");

		rl_car_project = (RelativeLayout) findViewById(R.id.rl_car_project);
		rl_car_appoint_time = (RelativeLayout) findViewById(R.id.rl_car_appoint_time);
		rl_car_location = (RelativeLayout) findViewById(R.id.rl_car_location);
		et_order_info_remark = (EditText) findViewById(R.id.et_order_info_remark);
		rl_order_preferential = (RelativeLayout) findViewById(R.id.rl_order_preferential);
		confirmOrderButton = (Button) findViewById(R.id.confirm_order);
		tv_car_appoint_time = (EditText) findViewById(R.id.tv_car_appoint_time);
		tv_car_project = (EditText) findViewById(R.id.tv_car_project);
		tv_order_money = (TextView) findViewById(R.id.tv_order_money);
		tv_preferential = (TextView) findViewById(R.id.tv_preferential);
		tv_real_money = (TextView) findViewById(R.id.tv_real_money);
		et_car_card_number = (EditText) findViewById(R.id.tv_car_info_text);
		et_car_card_number_text = (TextView) findViewById(R.id.tv_car_info_text_text);
		// Both the editable plate and its label show text in capitals through the same
		// transformation.
		et_car_card_number.setTransformationMethod(new AllCapTransformationMethod());
		et_car_card_number_text.setTransformationMethod(new AllCapTransformationMethod());
		et_car_card_number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The copy happens only while the field is enabled. Text set while orderLock or
				// amend has disabled it reaches neither the label nor carInfo's plate.
				if(et_car_card_number.isEnabled()) {
					et_car_card_number_text.setText(et_car_card_number.getText().toString());
					carInfo.setCarPlate(et_car_card_number.getText().toString());
					
				}
			}
		});
		tv_car_location = (TextView) findViewById(R.id.tv_car_location);
		tv_amend_order = (TextView) findViewById(R.id.tv_amend_order);
		et_order_info_phone = (EditText) findViewById(R.id.et_order_info_phone);
		backImageView = (ImageView) findViewById(R.id.back_image);

		// An empty lastOrderId and amendFlag "0" mark a fresh form with no order placed yet.
		lastOrderId = "";
		amendFlag = "0";

		chooseCarBtn = (ImageView) findViewById(R.id.choose_car_btn);
		orderWriteInfoActivity = this;
	}

	/**
	 * 对页面内的控件设置监听
	 */
	private void setListener() {
		chooseCarBtn.setOnClickListener(this);
		rl_car_project.setOnClickListener(this);
		rl_car_appoint_time.setOnClickListener(this);
		confirmOrderButton.setOnClickListener(this);
		rl_car_location.setOnClickListener(this);
		rl_order_preferential.setOnClickListener(this);
		tv_amend_order.setOnClickListener(this);
		backImageView.setOnClickListener(this);
	}

	/**
	 * 初始化填充布局数据
	 */
	private void setData() {
		// The three requests run independently and their callbacks may land in any order. This is
		// why the red-bag callback recomputes only once a price exists, and why the project
		// callback subtracts whatever regbagMoney holds at that moment.
		getCarMessage(GlobalVar.phoneNumber);
		getRedBag();
		// Phone prefill comes from the "username" key of the "norralin" preferences and is null
		// when the key is absent.
		SharedPreferences spf = getSharedPreferences("norralin", Context.MODE_PRIVATE);
		String phoneNumber = spf.getString("username", null);
		et_order_info_phone.setText(phoneNumber);
		days = res.getStringArray(R.array.orderDayArray);
		// On the onCreate path, mProjectIdList and str_hour are still unset here, so both blocks
		// are skipped and the project callback fills the fields later.
		if (!CommonMethods.isStringNull(mProjectIdList)) {
			tv_car_project.setText(require_content);
			tv_car_project.setTextColor(res.getColor(R.color.text_content));
			tv_order_money.setText(require_money+"元");
			tv_order_money.setTextColor(res.getColor(R.color.text_content));
			tv_real_money.setText(require_money+"元");
		}
		if (!CommonMethods.isStringNull(str_hour)) {
			tv_car_appoint_time.setText(str_day+str_hour);
			tv_car_appoint_time.setTextColor(res.getColor(R.color.text_content));
		}
		// Any change to the area text, including the one made by the map result, clears the
		// committed slot, because slots are queried per coordinates.
		tv_car_location.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				str_day = "";
				str_hour = "";
				hour_millis = 0;
				tv_car_appoint_time.setText("");
			}
		});
		// 初始化项目列表数据
		getCarProjectListApp(1 + "", 10 + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			this.finish();
			break;
		case R.id.confirm_order:
			String detailaddress = tv_car_location.getText().toString().trim();
			String phone = et_order_info_phone.getText().toString().trim();

			// Checks run in this order, and only the first failing one is reported. Plate format
			// comes first, then area, phone, project list, and a slot's day, hour and time (the
			// "暂无时间" placeholder has no time).
			if (carInfo == null) {
				Toast.makeText(mContext, "请输入正确的车牌号", Toast.LENGTH_SHORT)
						.show();
			} else if (!RegularUtils.isCarnumberNO(carInfo
					.getCarPlate())) {
				Toast.makeText(mContext, "请输入正确的车牌号", Toast.LENGTH_SHORT)
						.show();
			} else if (CommonMethods.isStringNull(detailaddress)) {
				Toast.makeText(mContext, "请选择服务区域", Toast.LENGTH_SHORT).show();
			} else if (CommonMethods.isStringNull(phone)) {
				Toast.makeText(mContext, "请填写手机号", Toast.LENGTH_SHORT).show();
			} else if (CommonMethods.isStringNull(mProjectIdList)) {
				Toast.makeText(mContext, "请选择服务项目", Toast.LENGTH_SHORT).show();
			} else if (CommonMethods.isStringNull(str_day)
				|| CommonMethods.isStringNull(str_hour) || hour_millis == 0) {
				Toast.makeText(mContext, "请选择预约时间", Toast.LENGTH_SHORT).show();
			} else {
				// The remark is appended to the address with no separator: "Area A" plus "gate 2"
				// is sent as "Area Agate 2".
				if (!CommonMethods.isStringNull(et_order_info_remark.getText().toString().trim())) {
					detailaddress += et_order_info_remark.getText().toString().trim();
				}
				// Prices go out as Java double text, so 40 is sent as "40.0".
				String rep_money = String.valueOf(require_money);
				String act_money = String.valueOf(actual_money);
				// The slot's epoch-millisecond timestamp, sent as text.
				String bespeakTime = String.valueOf(hour_millis);
				System.out.print("str_hour====" + bespeakTime);
				String couponpsw = "";
				// A verified password replaces the red bag: its id is dropped and the shown
				// password text is sent as couponpsw.
				if (couponStytle == 2) {
					regbagId = "";
					couponpsw = tv_preferential.getText().toString();
				}
				// Both branches send the same values with an empty order id. The amend branch
				// calls toString on the coordinate strings.
				if (amendFlag.equals("1")) {
					getAddOrder("", carInfo.getCarBrandId(), carInfo
							.getCarTypeId(), carInfo.getCarColorId(), carInfo.getCarSeatId(),
							carInfo.getCarPlate(), detailaddress,
							str_areaLongitude.toString(),
							str_areaLatitude.toString(), str_communityId,
							phone, bespeakTime, rep_money, act_money,
							mProjectIdList, regbagId, couponpsw);
				} else {
					getAddOrder("", carInfo.getCarBrandId(), carInfo.getCarTypeId(), carInfo.getCarColorId(), carInfo.getCarSeatId(),
							carInfo.getCarPlate(), detailaddress,
							str_areaLongitude, str_areaLatitude, str_communityId,
							phone, bespeakTime, rep_money, act_money,
							mProjectIdList, regbagId, couponpsw);
				}
				// Reset right after the request is started, before its response arrives, whether
				// or not the order succeeds.
				amendFlag = "0";
			}

			break;
		// Amending unlocks the form, blocks further edits of a hand-typed plate, and asks the
		// server to drop the order in lastOrderId. The next confirm then sends a new order with
		// amendFlag "1".
		case R.id.tv_amend_order:// 订单修改
			tv_amend_order.setVisibility(View.GONE);

			amendFlag = "1";
			orderLock(true);

			// orderLock(true) has just enabled the manual plate field, so this keeps a hand-typed
			// plate fixed while the rest of the form unlocks.
			if (this.et_car_card_number.getVisibility() == View.VISIBLE) {
				this.et_car_card_number.setEnabled(false);
			}
			
			// Sends whatever lastOrderId holds, which is empty if no add-order response carried
			// data.
			new DeleteOrder(lastOrderId).execute();

			break;
		// The car row only reaches here after getCarMessage has registered this listener on it.
		case R.id.rl_car_info:
		case R.id.choose_car_btn:
			Intent intent = new Intent(this, ChooseCarActivity.class);
			// The current plate goes to the chooser, and onActivityResult handles its reply under
			// result code 1002.
			intent.putExtra("MPRENCARNUM", carInfo.getCarPlate());
			startActivityForResult(intent, 1002);
			break;
		case R.id.rl_car_location:
			{
				Intent intent_baidu_position = new Intent(mContext,
						BaiduMapActivity.class);
				startActivityForResult(intent_baidu_position, BAIDUREQUESTCODE);
			}

			break;
		case R.id.image_position: // 跳转至百度地图
			{
				Intent intent_baidu_position = new Intent(mContext,
						BaiduMapActivity.class);
				startActivityForResult(intent_baidu_position, BAIDUREQUESTCODE);
			}

			break;
		case R.id.rl_car_project:
			// The current extra project id is passed along, and the reply is handled under result
			// code 1000.
			Intent prjectIntent = new Intent(this,
					OrderWriteProjectActivity.class);
			prjectIntent.putExtra("MOREPROJECT", projectId);
			startActivityForResult(prjectIntent, 100);
			break;
		case R.id.rl_car_appoint_time:
			// Rebuilds the id list from the main and extra ids before every slot query, so the
			// query matches the projects shown.
			mProjectIdList = require_projectId;
			if (!CommonMethods.isStringNull(projectId)) {
				mProjectIdList = require_projectId +","+ projectId;
			}
			if (CommonMethods.isStringNull(mProjectIdList)) {
				CommonMethods.showPrompt(mContext, "请先选择服务项目");
			} else if (CommonMethods.isStringNull(tv_car_location.getText()
					.toString().trim())) {
				CommonMethods.showPrompt(mContext, "请填写服务区域");
			} else {
				// Concatenating with "" turns a missing coordinate into the text "null" rather
				// than a null argument.
				getOrderTime(mProjectIdList, "" + str_areaLongitude, ""
						+ str_areaLatitude);
			}
			break;
		case R.id.rl_order_preferential:

			final AlertDialog couponTypeDialog = new AlertDialog.Builder(this)
					.create();
			// The dialog is shown before its window content is replaced, so the window lookups
			// below find the custom layout's views.
			couponTypeDialog.show();
			couponTypeDialog.getWindow().setContentView(
					R.layout.dialog_choose_preferent);
			RelativeLayout cancelBtn = (RelativeLayout) couponTypeDialog.getWindow()
					.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					couponTypeDialog.dismiss();

				}
			});

			RelativeLayout preferent_btn1 = (RelativeLayout) couponTypeDialog
					.getWindow().findViewById(R.id.preferent_btn1);
			preferent_btn1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					couponTypeDialog.dismiss();
					Intent intent = new Intent(OrderWriteInfoActivity.this,
							OrderWritePreferentialActivity.class);
					intent.putExtra("REDBAGID", regbagId);
					// The reply comes back under result code 1001, with the picked red bag's name,
					// amount and id.
					startActivityForResult(intent, 200);

				}
			});

			RelativeLayout preferent_btn2 = (RelativeLayout) couponTypeDialog
					.getWindow().findViewById(R.id.preferent_btn2);
			preferent_btn2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					couponTypeDialog.dismiss();
					final AlertDialog couponPswDialog = new AlertDialog.Builder(
							OrderWriteInfoActivity.this).create();
					couponPswDialog.show();
					Window window = couponPswDialog.getWindow();
					// Clearing these flags and asking for a visible soft input lets the EditText
					// inside this AlertDialog take focus and raise the keyboard.
					window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					couponPswDialog.getWindow().setContentView(
							R.layout.dialog_enter_psw);
					TextView cancelBtn1 = (TextView) couponPswDialog.getWindow()
							.findViewById(R.id.tv_make_cancel);
					cancelBtn1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							couponPswDialog.dismiss();
						}
					});
					final EditText psw = (EditText) couponPswDialog.getWindow()
							.findViewById(R.id.edittext_psw);
					TextView surebtn = (TextView) couponPswDialog.getWindow()
							.findViewById(R.id.tv_make_sure);
					surebtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Rejects empty input and the literal text "null". The password dialog
							// stays open until verification succeeds.
							if (psw.getText().toString() != null
									&& !psw.getText().toString().equals("null")
									&& !psw.getText().toString().equals("")) {
								new VerifyCouponPsw(
										psw.getText().toString(), couponPswDialog)
										.execute();
							} else {
								Toast.makeText(mContext, "请输入有效的优惠券密码",
										Toast.LENGTH_SHORT).show();
							}

						}
					});
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 用户车辆绑定
	 * 
	 * @param carNumber
	 *            车牌号
	 */
	public void userCarAdd(String carNumber) {
		// Sends only the plate, with brand, type, color and seat as empty strings. The callback
		// maps each server resCode to its toast and keeps the returned id in the callback's own
		// field.
		HttpServerPost.getInstance(this).UserCarAdd("", "", "", "", carNumber,
				new DataCallback() {
					private String carId;

					@Override
					public void UserCarAdd(JSONObject jsonObject) {
						if (jsonObject != null) {
							if (jsonObject.has("error")) {
								Toast.makeText(mContext, "网络请求出错",
										Toast.LENGTH_SHORT).show();
							} else {
								JSONObject jsonObject1;
								try {
									jsonObject1 = jsonObject
											.getJSONObject("data");
									// The server object nests the payload: the outer "data" holds
									// resCode and an inner "data" with the car id.
									if (jsonObject1.getString("data") != null) {
										carId = jsonObject1.getString("data");
									}

									String resCode = jsonObject1
											.getString("resCode");
									if (resCode.equals("1")) {
										Toast.makeText(
												OrderWriteInfoActivity.this,
												"添加车辆信息成功 ",
												Toast.LENGTH_SHORT).show();
									} else if (resCode.equals("-1")) {
										Toast.makeText(
												OrderWriteInfoActivity.this,
												"添加车辆信息失败 ",
												Toast.LENGTH_SHORT).show();
									} else if (resCode.equals("-2")) {
										Toast.makeText(
												OrderWriteInfoActivity.this,
												"用户不存在 ",
												Toast.LENGTH_SHORT).show();
									} else if (resCode.equals("-3")) {
										Toast.makeText(
												OrderWriteInfoActivity.this,
												"车牌已存在",
												Toast.LENGTH_SHORT).show();
									} else if (resCode.equals("-4")) {
										Toast.makeText(
												OrderWriteInfoActivity.this,
												"车辆信息不完整 ",
												Toast.LENGTH_SHORT).show();
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}
				});
	}

	/**
	 * Runs only after a successful slot query. It rebuilds the day list, preselects the first day
	 * and its first slot, builds the dialog on the first call, and rebinds the picker data each
	 * time it opens.
	 */
	private void orderTime() {
		if (mDayList != null && mDayList.size() != 0) {
			mDayList.clear();
		}
		for (int i = 0; i < days.length; i++) {
			mDayList.add(days[i]);
		}

		// The first day label is the initial choice, and the hour list is chosen to match it.
		str_day_pending = mDayList.get(0);
		// A first label that matches neither literal leaves mHourList pointing at its previous
		// list.
		if("今天".equals(str_day_pending)) {
			mHourList = mTodayHourList;
		} else if("明天".equals(str_day_pending)) {
			mHourList = mTomorrowHourList;
		}
		// An empty day gets a single "暂无时间" entry so the picker has something to show. Because
		// mHourList points at the day's own list, the entry is added to that list.
		if(mHourList != null && mHourList.size() == 0) {
			String nulltime = "暂无时间";
			OrderTodayTimeBean orderTodayTimeBean = new OrderTodayTimeBean();
			orderTodayTimeBean.setTimeName(nulltime);
			mHourList.add(orderTodayTimeBean);
		}

		str_hour_pending = mHourList.get(0).getTimeName();
		hour_millis_pending = mHourList.get(0).getTime();

		// The OK and cancel listeners are attached only once. OK commits the pending day, hour and
		// milliseconds together and shows day plus hour, for example "今天14:30".
		if (dialogOrderTime == null) {
			dialogOrderTime = new Dialog(mContext, R.style.dialog);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_order_time, null);
			pv_day = (PickerView) view.findViewById(R.id.pv_day);
			pv_hour = (HoursPickerView) view.findViewById(R.id.pv_hour);
			TextView ok = (TextView) view.findViewById(R.id.tv_ok);
			TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
			dialogWindow(dialogOrderTime);
			dialogOrderTime.setCanceledOnTouchOutside(false);
			// 设置选择器点击的监听
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogOrderTime.dismiss();
					tv_car_appoint_time.setText(str_day_pending + str_hour_pending);
					str_day = str_day_pending;
					str_hour = str_hour_pending;
					hour_millis = hour_millis_pending;
					tv_car_appoint_time.setTextColor(getResources().getColor(
							R.color.text_content));
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogOrderTime.dismiss();
				}
			});
			dialogOrderTime.setContentView(view);
		}

		// Skips rebinding while the dialog is already up, so a repeated query does not reset a
		// selection in progress.
		if (!dialogOrderTime.isShowing()) {
			pv_day.setData(mDayList);
			pv_day.setOnSelectListener(new onSelectListener() {
				@Override
				public void onSelect(String text) {
					// Switching day swaps the hour list and preselects its first slot, so the
					// pending hour never belongs to the other day.
					str_day_pending = text;
					if("今天".equals(str_day_pending)) {
						mHourList = mTodayHourList;
					} else if("明天".equals(str_day_pending)) {
						mHourList = mTomorrowHourList;
					}
					if(mHourList != null && mHourList.size() == 0) {
						String nulltime = "暂无时间";
						OrderTodayTimeBean orderTodayTimeBean = new OrderTodayTimeBean();
						orderTodayTimeBean.setTimeName(nulltime);
						mHourList.add(orderTodayTimeBean);
					}
					str_hour_pending = mHourList.get(0).getTimeName();
					hour_millis_pending = mHourList.get(0).getTime();
					pv_hour.setData(mHourList);
				}
			});

			pv_hour.setData(mHourList);
			pv_hour.setOnSelectListener(new onSelectHoursListener() {
				@Override
				public void onSelect(String text, long time) {
					// The picker reports both the label and its milliseconds, and both are kept
					// pending until OK.
					str_hour_pending = text;
					hour_millis_pending = time;
				}
			});
			dialogOrderTime.show();
		}
	}

	/**
	 * Pins the dialog to the bottom at full screen width. Zero horizontal padding on the decor
	 * view lets the content reach both edges.
	 */
	private void dialogWindow(Dialog dialog) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

		View view = window.getDecorView();
		int padding = 0;
		view.setPadding(padding, 0, padding, 0);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	/**
	 * 请求项目列表
	 */
	private void getCarProjectListApp(String currentPage, String pagesize) {
		// Expects data.data to hold a project array. Its first element becomes the main project,
		// resets the price and clears any committed slot.
		HttpServerPost.getInstance(this).CarProjectListApp(currentPage,
				pagesize, new DataCallback() {
					private JSONObject resultJson;
					private JSONObject Json;

					@Override
					public void getOrderProjectList(JSONObject result) {
						if (result != null) {
							if (result.has("error")) {
								Toast.makeText(OrderWriteInfoActivity.this,
										"网络请求出错", Toast.LENGTH_SHORT).show();
							} else {
								try {
									resultJson = result.getJSONObject("data");
									if (resultJson != null) {
										JSONArray CarProjectListJson = resultJson
												.getJSONArray("data");
										if (CarProjectListJson != null
												&& !"".equals(CarProjectListJson)) {
											for (int i = 0; i < CarProjectListJson
													.length(); i++) {
												Json = CarProjectListJson
														.getJSONObject(i);
												if (i == 0) {
													require_content = Json.getString("item");
													require_projectId = Json.getString("id");
													require_money = Json.getDouble("price");
													mProjectIdList = require_projectId;
													// With no red bag loaded yet, regbagMoney is 0 and
													// the real price equals the project price: 35.5
													// shows as "35.5元".
													actual_money = require_money-regbagMoney;
													DecimalFormat nf = new DecimalFormat("#0.00");
													actual_money = Double.parseDouble(nf.format(actual_money));
													// The order amount shows only the integer part: 35.5
													// is shown as "35".
													tv_order_money.setText(String.valueOf((int) require_money));
													tv_car_project.setText(require_content);
													tv_real_money.setText(String.valueOf(actual_money)+"元");
													tv_car_appoint_time.setText("");
													str_day = ""; str_hour = ""; hour_millis = 0;
													tv_car_project.setTextColor(getResources().getColor(R.color.text_content));
												}
											}
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean time) {
						return time;
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is on the result code each child screen returns, not on the request code this
		// screen sent.
		switch (resultCode) {
		case 10:
			// A "money" value below 10, or a missing extra (-1), puts the screen back into its
			// post-order state. The amend action is shown, plateTypedByHand is updated and the
			// form is locked.
			int money = data.getIntExtra("money", -1);
			if (money<10) {
				tv_amend_order.setVisibility(View.VISIBLE);
				if (et_car_card_number.getVisibility() == View.VISIBLE) {
					plateTypedByHand = true;
				} else {
					plateTypedByHand = false;
				}
				orderLock(false);
			}
			break;
		case BAIDURESULTCODE:
			// Setting the area text below fires the location watcher, which clears the committed
			// slot.
			String name = data.getStringExtra("name");
			str_areaLongitude = data.getStringExtra("longitude");
			str_areaLatitude = data.getStringExtra("latitude");
			tv_car_location.setText(name);
			break;
		case 1000:
			Bundle bd = data.getExtras();
			require_content = bd.getString("requireContent");
			require_projectId = bd.getString("requireProjectId");
			// require_base_money keeps the base price apart from the extras. For a base of 30 and
			// an extra of 10, require_money becomes 40, and the amount field shows "30+10".
			require_money = bd.getDouble("requireMoney");
			require_base_money = bd.getDouble("requireMoney");

			projectContent = bd.getString("content");
			projectMoney = bd.getDouble("money");
			projectId = bd.getString("projectId");

			// With an extra project, the content reads "main+extra" and the id list "main,extra".
			// Without one, only the main id is sent.
			if (!CommonMethods.isStringNull(projectContent)) {
				require_content += "+"+projectContent;
				require_money += projectMoney;
				// 为适应显示效果，修改编辑
				tv_order_money.setText((int)require_base_money
					+"+"+(int)projectMoney);
				actual_money = require_money-regbagMoney;
				DecimalFormat nf = new DecimalFormat("#0.00");
				actual_money = Double.parseDouble(nf.format(actual_money));
				mProjectIdList = require_projectId+","+projectId;
			} else {
				mProjectIdList = require_projectId;
				actual_money = require_money-regbagMoney;
				DecimalFormat nf = new DecimalFormat("#0.00");
				actual_money = Double.parseDouble(nf.format(actual_money));
				// The amount field shows the base price's integer part, for example "30".
				tv_order_money.setText(String.valueOf((int) require_base_money));
			}
			tv_car_project.setText(require_content);
			tv_real_money.setText(String.valueOf(actual_money)+"元");
			// A changed project set makes the earlier slot choice stale, because slots are queried
			// per project list. So the chosen time is cleared here.
			tv_car_appoint_time.setText("");
			str_day = ""; str_hour = ""; hour_millis = 0;
			tv_car_project.setTextColor(getResources().getColor(
					R.color.text_content));
			break;
		// Red-bag pick. The real price is recomputed only once a project price is loaded;
		// otherwise the project callback subtracts regbagMoney later.
		case 1001:
			Bundle bd_coupon = data.getExtras();
			regbagName = bd_coupon.getString("content");
			regbagMoney = bd_coupon.getDouble("money");
			regbagId = bd_coupon.getString("regbagId");
			
			tv_preferential.setText(regbagName);
			couponStytle = 1;
			
			if (0.0 != require_money) {
				actual_money = require_money-regbagMoney;
				DecimalFormat nf = new DecimalFormat("#0.00");
				actual_money = Double.parseDouble(nf.format(actual_money));
				tv_real_money.setText(String.valueOf(actual_money)+"元");
			}
			
			break;
		case 1002:
			LoveCarManageInfo carInfo1 = (LoveCarManageInfo) data.getSerializableExtra("CAR_INFO");
			// Choosing no car switches back to manual entry with an empty plate field. carInfo is
			// not replaced, but while the field is enabled, clearing it empties carInfo's plate
			// through the watcher. Its other ids stay.
			if(carInfo1 == null) {
				this.et_car_card_number.setVisibility(View.VISIBLE);
				et_car_card_number.setText("");
				
			}else {

				carInfo = carInfo1;
				this.et_car_card_number.setVisibility(View.GONE);
				String name1 = carInfo.getCarPlate();
				// Parts whose value is null or the text "null" are left out: plate "A1", brand "B"
				// and a "null" color produce "A1|B".
				if(carInfo.getCarBrand()!=null&&!carInfo.getCarBrand().equals("null")) {
					name1 += "|"+carInfo.getCarBrand();
				}
				if(carInfo.getCarColor()!=null&&!carInfo.getCarColor().equals("null")) {
					name1 += "|"+carInfo.getCarColor();
				}
				if(carInfo.getCarSeat()!=null&&!carInfo.getCarSeat().equals("null")) {
					name1 += "|"+carInfo.getCarSeat();
				}
				et_car_card_number_text.setText(name1);

			}
			break;


		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Every response first clears both day lists, so slots from an earlier query never mix with
	 * new ones. str_communityId takes the response's areaId only on resCode 1 and is emptied on
	 * errors. Codes outside 1 to -4 leave it unchanged.
	 */
	private void getOrderTime(String mProjectIdList, String areaLongitude,
			String areaLatitude) {
		HttpServerPost.getInstance(this).OrderTimeApp(mProjectIdList,
				areaLongitude, areaLatitude, new DataCallback() {
					private JSONObject resultJson;
					private JSONObject mOrderTimeJson;
					private JSONArray mOrderTimeTomorrowJson;
					private JSONArray mOrderTimeTodayJson;
					private int resCode;
					private String resMsg;

					@Override
					public void getOrderTime(JSONObject result) {
						mTomorrowHourList.clear();
						mTodayHourList.clear();
						mHourList.clear();
						if (result == null) {
							str_communityId = "";
						} else if (result.has("error")) {
							str_communityId = "";
							Toast.makeText(OrderWriteInfoActivity.this, "网络请求出错",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								resultJson = result.getJSONObject("data");
								if (resultJson != null) {
									mOrderTimeJson = resultJson
											.getJSONObject("data");
									resCode = resultJson.getInt("resCode");
									resMsg = resultJson.getString("resMsg");
									if (1 == resCode) {
										if (mOrderTimeJson != null) {
											mOrderTimeTomorrowJson = mOrderTimeJson
													.getJSONArray("tomorrow");
											mOrderTimeTodayJson = mOrderTimeJson
													.getJSONArray("today");
											
											if (mOrderTimeTomorrowJson != null) {
												for (int i = 0; i < mOrderTimeTomorrowJson.length(); i++) {
													OrderTodayTimeBean orderTodayTimeBean = new OrderTodayTimeBean();
													// Each slot is epoch milliseconds. A value whose
													// local time is 14:30 gets the label "14:30" and
													// keeps its milliseconds for the order.
													long time = mOrderTimeTomorrowJson.getLong(i);
													String endTime = mFormat.format(new Date(time));
													orderTodayTimeBean.setTime(time);
													orderTodayTimeBean.setTimeName(endTime);
													mTomorrowHourList.add(orderTodayTimeBean);
												}
											}

											if (mOrderTimeTodayJson != null) {
												for (int i = 0; i < mOrderTimeTodayJson.length(); i++) {
													OrderTodayTimeBean mOrderTodayTimeBean = new OrderTodayTimeBean();
													long time = mOrderTimeTodayJson.getLong(i);
													String endTime = mFormat.format(new Date(time));
													mOrderTodayTimeBean.setTime(time);
													mOrderTodayTimeBean.setTimeName(endTime);
													mTodayHourList.add(mOrderTodayTimeBean);
												}
											}
										}
										// A missing areaId throws, and the catch below empties
										// str_communityId without opening the picker.
										str_communityId = mOrderTimeJson
												.getString("areaId");
										orderTime();
									} else if (-1 == resCode) {
										str_communityId = "";
										ToastHelp.doToast(mContext, resMsg,
												false);
									} else if (-2 == resCode) {
										str_communityId = "";
										ToastHelp.doToast(mContext, resMsg,
												false);
									} else if (-3 == resCode) {
										str_communityId = "";
										ToastHelp.doToast(mContext, resMsg,
												false);
									} else if (-4 == resCode) {
										str_communityId = "";
										ToastHelp.doToast(mContext, resMsg,
												false);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
								str_communityId = "";
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean time) {
						return time;
					}
				});
	}

	/**
	 * Starts a coupon-password check. The result handling lives in the callback, and onPostExecute
	 * adds nothing.
	 */
	private class VerifyCouponPsw extends AsyncTask<Integer, Void, Void> {

		private String couponPsw;
		private AlertDialog dialog;

		public VerifyCouponPsw(String couponPsw, AlertDialog dialog) {
			this.couponPsw = couponPsw;
			this.dialog = dialog;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			HttpServerPost.getInstance(mContext).VerifyCouponPsw(couponPsw,
					new DataCallback() {
						private JSONObject resultJson;

						@Override
						public void VerifyCouponPsw(JSONObject result) {
							if (result != null) {
								if (result.has("error")) {
									Toast.makeText(mContext, "网络请求出错",
											Toast.LENGTH_SHORT).show();
								} else {
									if (result.has("error")) {
										Toast.makeText(OrderWriteInfoActivity.this,
												"网络请求出错", Toast.LENGTH_SHORT)
												.show();
									} else {
										try {
											String resMes;
											resultJson = result.getJSONObject("data");
											resMes = resultJson.getString("resMsg");
											if (resultJson.getString("resCode")
													.equals("1")) {
												// Status "1" is reported as an already used
												// password, and nothing is applied.
												if (resultJson
														.getJSONObject("data")
														.getString("status")
														.equals("1")) {
													Toast.makeText(
															OrderWriteInfoActivity.this,
															"此优惠券密码已被使用",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													// The verified amount takes the red bag's place:
													// with a price of 40 and an amount of 10, the real
													// price becomes 30.0, and couponStytle 2 makes
													// confirm send the password.
													regbagMoney = resultJson
															.getJSONObject("data")
															.getDouble("amount");
													tv_preferential.setText(couponPsw);
													couponStytle = 2;
													if (0.0 != require_money) {
														actual_money = require_money
																- regbagMoney;
														DecimalFormat nf = new DecimalFormat(
																"#0.00");
														actual_money = Double
																.parseDouble(nf
																		.format(actual_money));
														tv_real_money
																.setText(String
																		.valueOf(actual_money)
																		+ "元");
													}

													VerifyCouponPsw.this.dialog.dismiss();
													System.out
															.print("验证正确，减少"
																	+ regbagMoney
																	+ "元");
													Toast.makeText(
															OrderWriteInfoActivity.this,
															"验证正确，优惠"
																	+ regbagMoney
																	+ "元",
															Toast.LENGTH_SHORT)
															.show();
												}

											} else {
												System.out.print(resMes);
												Toast.makeText(
														OrderWriteInfoActivity.this,
														resMes,
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}

						}
					});

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Shows the loading dialog, then dismisses it as the callback's first step, before parsing. A
	 * positive resCode counts as success. Codes -1 to -4 show the server's message, and other
	 * codes show nothing.
	 */
	private void getAddOrder(String orderId, String carBrandId,
			String carStyleId, String carColourId, String carSeatId, String carNumber,
			String detailaddress, String longitude, String latitude,
			String areaId, String mobile, String bespeakTime,
			String totalPrices, String realPrices, String itemId,
			String regbagId, String couponpsw) {
		dlgLoad.loading();
		HttpServerPost.getInstance(this).AddOrderApp(orderId, carBrandId,
				carStyleId, carColourId, carSeatId, carNumber, detailaddress, longitude, latitude,
				areaId, mobile, bespeakTime, totalPrices, realPrices,
				itemId, regbagId, couponpsw, new DataCallback() {
					private JSONObject resultJson;
					private JSONObject Json;
					private JSONArray mOrderJson;

					@Override
					public void getAddOrder(JSONObject result) {
						dlgLoad.dismissDialog();
						if (result != null) {
							if (result.has("error")) {
								Toast.makeText(OrderWriteInfoActivity.this,
										"网络请求出错", Toast.LENGTH_SHORT)
										.show();
							} else {
								try {
									resultJson = result
											.getJSONObject("data");
									int resCode = resultJson
											.getInt("resCode");
									Log.i("resCode", resCode + "");
									String resMsg = resultJson
											.getString("resMsg");
									String orderId = "";
									String orderNum = "";
									// A non-null data object carries the new order's id and
									// number. The id is kept in lastOrderId so a later amend can
									// delete this order.
									if (!resultJson.isNull("data")) {
										orderId = resultJson
												.getJSONObject("data")
												.getString("orderId");
										orderNum = resultJson
												.getJSONObject("data")
												.getString("orderNumber");									
										lastOrderId = orderId;
									}

									// On success the form is locked, the amend action is offered
									// and the cashier opens with request code 1004, while the menu
									// is told to refresh.
									if (resCode > 0) {
										tv_amend_order
												.setVisibility(View.VISIBLE);
										orderLock(false);

										// 跳转支付页面
										Intent intent = new Intent(
												OrderWriteInfoActivity.this,
												CashierActivity.class);
										intent.putExtra("ORDERID", orderId);
										intent.putExtra("ORDERNUM", orderNum);
										intent.putExtra("TV_CAR_PROJECT", tv_car_project.getText().toString());
										// The price passed on is the rounded actual_money as text,
										// for example "34.5".
										intent.putExtra("REAL_MONEY", String.valueOf(actual_money));
										startActivityForResult(intent, 1004);

										HttpServerPost.getInstance(mContext).sendBroadCast(BROADCAST_ACTION_MENUFRAMENT_REFRESH);

									} else if (-1 == resCode) {
										ToastHelp.doToast(mContext, resMsg,
												false);
									} else if (-2 == resCode) {
										ToastHelp.doToast(mContext, resMsg,
												false);
									} else if (-3 == resCode) {
										ToastHelp.doToast(mContext, resMsg,
												false);
									} else if (-4 == resCode) {
										ToastHelp.doToast(mContext, resMsg,
												false);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public boolean isTimeOut(boolean time) {
						return time;
					}
				});
	}

	/**
	 * Balance-short prompt. OK opens the recharge screen for a result, and cancel restores the
	 * same post-order state as result code 10.
	 */
	private void dialogRechange() {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		View view = LinearLayout.inflate(mContext, R.layout.dialog_order_pay,
				null);
		dialog.setContentView(view);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText("余额不足，请去充值");
		TextView tvOK = (TextView) view.findViewById(R.id.tv_make_sure);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_make_cancel);
		tvOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RechargeActivity.class);
				intent.setFlags(2);
				startActivityForResult(intent, 2);
				dialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_amend_order.setVisibility(View.VISIBLE);
				if (et_car_card_number.getVisibility() == View.VISIBLE) {
					plateTypedByHand = true;
				} else {
					plateTypedByHand = false;
				}
				orderLock(false);
			}
		});

		dialog.show();
	}

	/**
	 * 支付弹框
	 */
	private void dialogPay(final String orderId, final String orderNum) {
		
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		View view = LinearLayout.inflate(mContext, R.layout.dialog_order_pay,
				null);
		dialog.setContentView(view);
		TextView tvOK = (TextView) view.findViewById(R.id.tv_make_sure);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_make_cancel);
		tvOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(OrderWriteInfoActivity.this, CashierActivity.class);
				intent.putExtra("ORDERID", orderId);
				intent.putExtra("ORDERNUM", orderNum);
				intent.putExtra("TV_CAR_PROJECT", tv_car_project.getText().toString());
				intent.putExtra("REAL_MONEY", String.valueOf(actual_money));
				startActivity(intent);

			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_amend_order.setVisibility(View.VISIBLE);
				if (et_car_card_number.getVisibility() == View.VISIBLE) {
					plateTypedByHand = true;
				} else {
					plateTypedByHand = false;
				}
				orderLock(false);
			}
		});

		dialog.show();
	}

	/**
	 * 修改订单锁定
	 * 
	 * @param editable
	 *            true:可修改 false:锁定
	 */
	private void orderLock(boolean editable) {
		isEditable = editable;
		findViewById(R.id.rl_car_info).setClickable(editable);
		chooseCarBtn.setClickable(editable);
		rl_car_location.setClickable(editable);
		rl_car_project.setClickable(editable);
		rl_car_appoint_time.setClickable(editable);
		rl_order_preferential.setClickable(editable);
		et_car_card_number.setEnabled(editable);

		et_order_info_phone.setEnabled(editable);
		et_order_info_remark.setEnabled(editable);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	/**
	 * 根据手机号码获取我的车辆信息
	 * 
	 * @param mobileNumber
	 */
	private void getCarMessage(String mobileNumber) {
		// Uses only the first car returned. A non-empty plate hides the manual field, shows a
		// "plate|type|color|seat" label and makes the car row open the chooser. An empty list
		// shows the manual field and hides the chooser button.
		dlgLoad.loading();
		HttpServerPost.getInstance(this).getCarMessage(mobileNumber,
				new DataCallback() {
					private JSONObject resultJson;

					@Override
					public void getCarMessage(JSONObject result) {

						dlgLoad.dismissDialog();
						JSONArray jsonArray;
						if (result != null) {

							if (result.has("error")) {
								Toast.makeText(mContext,
										"网络请求出错", Toast.LENGTH_SHORT).show();
							} else {

								try {
									resultJson = result
											.getJSONObject("data");
									jsonArray = resultJson.getJSONArray("data");
									if (jsonArray.length() > 0) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(0);
										// Every null JSON field becomes "", which is why the label
										// below skips parts by comparing with "" rather than with
										// "null".
										carInfo.setCarType(jsonObject.isNull("carStyle") ? ""
												: jsonObject.getString("carStyle"));
										carInfo.setCarBrand(jsonObject.isNull("carBrandId") ? ""
												: jsonObject.getString("carBrandId"));
										carInfo.setCarBrandId(jsonObject.isNull("carBrandId") ? ""
												: jsonObject.getString("carBrandId"));
										carInfo.setCarTypeId(jsonObject.isNull("carStyleId") ? ""
												: jsonObject.getString("carStyleId"));
										carInfo.setCarSeat(jsonObject.isNull("carSeat") ? ""
												: jsonObject.getString("carSeat"));
										carInfo.setCarSeatId(jsonObject.isNull("carSeatId") ? ""
												: jsonObject.getString("carSeatId"));
										carInfo.setCarColor(jsonObject.isNull("carColour") ? ""
												: jsonObject.getString("carColour"));
										carInfo.setCarColorId(jsonObject.isNull("carColourId") ? ""
												: jsonObject.getString("carColourId"));
										carInfo.setCarPlate(jsonObject.isNull("carNumber") ? ""
												: jsonObject.getString("carNumber"));
										if (!TextUtils.isEmpty(carInfo
												.getCarPlate())
												&& carInfo.getCarPlate() != null) {
											String name1 = carInfo.getCarPlate();
											et_car_card_number.setVisibility(View.GONE);
											// Plate "A1", type "SUV" and an empty color and seat
											// produce the label "A1|SUV".
											if(carInfo.getCarType()!=null&&!carInfo.getCarType().equals("")) {
												name1 += "|"+carInfo.getCarType();
											}
											if(carInfo.getCarColor()!=null&&!carInfo.getCarColor().equals("")){
												name1 += "|"+carInfo.getCarColor();
											}
											if(carInfo.getCarSeat()!=null&&!carInfo.getCarSeat().equals("")) {
												name1 += "|"+carInfo.getCarSeat();
											}
											et_car_card_number_text.setText(name1);
											et_car_card_number_text.setTextColor(res
													.getColor(R.color.text_content));
											et_car_card_number.setVisibility(View.GONE);
											findViewById(R.id.rl_car_info)
													.setOnClickListener(
															OrderWriteInfoActivity.this);
										}
									} else {
										et_car_card_number.setVisibility(View.VISIBLE);
										chooseCarBtn.setVisibility(View.GONE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					}

					@Override
					public boolean isTimeOut(boolean time) {
						return time;
					}

				});
	}
	/**
	 * 获取可用红包
	 */
	protected void getRedBag() {
		// Auto-applies the first available privilege as a red bag with couponStytle 1. The real
		// price is recomputed only if a project price is already loaded.
		HttpServerPost.getInstance(this).getAllPrivilege(new DataCallback() {
			private JSONObject resultJson;
			private JSONObject Json;
			private JSONArray mOrderPreferentialJson;

			@Override
			public void getAllPrivilege(JSONObject result) {
				if (result != null) {
					if (result.has("error")) {
						Toast.makeText(OrderWriteInfoActivity.this,
								"网络请求出错", Toast.LENGTH_SHORT).show();
					} else {
						try {
							resultJson = result.getJSONObject("data");
							if (resultJson != null) {
								mOrderPreferentialJson = resultJson
										.getJSONArray("data");
								if (mOrderPreferentialJson != null
										&& !"".equals(mOrderPreferentialJson)
										&& (mOrderPreferentialJson.length() > 0)) {
									Json = mOrderPreferentialJson
											.getJSONObject(0);

									regbagId = Json.getString("id");
									regbagName = Json.getString("name");
									regbagMoney = Json.getDouble("amount");
									if (!CommonMethods
											.isStringNull(regbagName)) {
										tv_preferential.setText(regbagName);
										couponStytle = 1;
										if (0.0 != require_money) {
											actual_money = require_money-regbagMoney;
											DecimalFormat nf = new DecimalFormat("#0.00");
											actual_money = Double.parseDouble(nf.format(actual_money));
											tv_real_money.setText(String.valueOf(actual_money)+"元");
										}
										
										tv_preferential.setTextColor(res
												.getColor(R.color.text_content));
									}

								}
							}

						} catch (JSONException e1) {
							// A parse failure leaves no red-bag id to send, even if the name or
							// amount were already read.
							regbagId = "";
							e1.printStackTrace();
						}
					}
				}
			}

			@Override
			public boolean isTimeOut(boolean time) {
				return time;
			}
		});
	}
	
	/**
	 * Asks the server to drop the given order. Success ("1") triggers the menu refresh broadcast,
	 * and failure is only printed.
	 */
	private class DeleteOrder extends AsyncTask<Integer, Void, Void> {
		private String orderId;

		public DeleteOrder(String orderId) {
			this.orderId = orderId;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			HttpServerPost.getInstance(mContext).getOrderAmendApp(orderId,
					new DataCallback() {
						private JSONObject resultJson;

						@Override
						public void getOrderAmend(JSONObject result) {
							if (result != null) {
								if (result.has("error")) {
									Toast.makeText(mContext, "网络请求出错",
											Toast.LENGTH_SHORT).show();
								} else {

									try {
										resultJson = result
												.getJSONObject("data");
										if (resultJson
												.getString("resCode")
												.equals("1")) {
											System.out.print("删除成功");
											HttpServerPost.getInstance(mContext).sendBroadCast(BROADCAST_ACTION_MENUFRAMENT_REFRESH);
										} else {
											System.out.print("删除失败");
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

						}
					});

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}
}
