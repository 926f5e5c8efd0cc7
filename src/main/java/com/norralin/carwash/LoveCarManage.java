/*
 * Edits one saved car. The form is filled from a serialized "carinfo" extra, and the "insert"
 * extra decides whether the screen adds a new car, or updates or deletes an existing one. Seat
 * size and colour are picked from a bottom wheel dialog whose list is fetched from the server each
 * time its row is tapped. Brand and model arrive through the static setDataPull. Picked ids are
 * held in fields, and each picker's confirmed id is also kept as the tag of its text view. Saving
 * checks the plate, then posts an add or update request; on success the screen finishes and sends
 * a broadcast whose "author" extra names the operation.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.entity.AllCapTransformationMethod;
import com.norralin.carwash.entity.CarSeatTypeBean;
import com.norralin.carwash.entity.LoveCarManageInfo;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.ui.CarSeatTypePickerView;
import com.norralin.carwash.util.CommonMethods;
import com.norralin.carwash.util.NetLoadingDailog;
import com.norralin.carwash.util.NetUtil;
import com.norralin.carwash.util.RegularUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱车管理
 */
public class LoveCarManage extends Activity implements View.OnClickListener {

    private EditText et_plate;
    private RelativeLayout re_type,re_car_color,re_car_brand;
    /**
     * Static so that the static setDataPull can write to it. It refers to the view found by the
     * most recent initView.
     */
    private static TextView txt_car_brand;
    private TextView txt_car_type,txt_car_color, delete_info;
    private ImageView image_back;
    private Button btn_ok;
    private Dialog dialogOrderCarType;
    private CarSeatTypePickerView pvCarSeatType;
    private CarSeatTypeBean carSeatTypeItem;
    /**
     * One list is shared by the seat picker and the colour picker. Each fetch clears and refills
     * it just before its dialog opens, so it holds whichever list was loaded last.
     */
    private List<CarSeatTypeBean> mOrderCarSeatTypeItems = new ArrayList<CarSeatTypeBean>();
    /**
     * Static for setDataPull, which needs it to look up the filled-in text colour; set in
     * onCreate.
     */
    private static Resources res;
    /**
     * The two ids here are the ones sent on save. They change while a wheel is open, and the
     * dismiss listeners put them back from the text views' tags.
     */
    private String strCarSeatName = null, strCarSeatId = null,strCarColorName = null, strCarColorId=null;
    private int requestCode = 1;
    /**
     * Copied from the form when OK is pressed. Only carPlate is sent, uppercased, by userCarAdd;
     * the update path reads the plate from the edit text again.
     */
    private String carType = null, carPlate = null, carColor=null, carBanrd = null;
    private String status = null;  // insert or update
    /**
     * Null when the intent carries no "carinfo" extra. The update path writes newly picked ids
     * into it before sending, and delete reads its car id.
     */
    private LoveCarManageInfo loveCarManageInfo = null;
    private NetLoadingDailog loading;
    /**
     * Static for the same reason as txt_car_brand. setDataPull writes them, and the insert and
     * update paths read them. They are cleared after a successful save, a form reset or when a form
     * opens, so a later form starts without a brand or model.
     */
    private static String carBrandId=null, carTypeId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android refuses
        // window features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉窗口标题
        this.setContentView(R.layout.activity_love_car_manage);
        // Stored before any brand can be returned, so that setDataPull can resolve its colour.
        res = getResources();
        // Views must be found before bindValue writes the saved car into them.
        initView();
        bindValue();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        loading = new NetLoadingDailog(this);
        Bundle data = this.getIntent().getExtras();
        // Holds "insert" or "update". It later picks the meaning of the bottom button and which
        // save request runs.
        status = data.getString("insert");  // if insert = "insert"  else insert = "update"
        // The static ids can still hold a pick made on an earlier instance of this screen, so
        // every new form starts without a brand or model.
        carBrandId = null;
        carTypeId = null;
        image_back = (ImageView) this.findViewById(R.id.back_image);
        image_back.setOnClickListener(this);
        re_type = (RelativeLayout) this.findViewById(R.id.re_type);
        re_type.setOnClickListener(this);
        re_car_color = (RelativeLayout) this.findViewById(R.id.re_car_color);
        re_car_color.setOnClickListener(this);
        re_car_brand = (RelativeLayout) this.findViewById(R.id.re_car_brand);
        re_car_brand.setOnClickListener(this);
        txt_car_type = (TextView) this.findViewById(R.id.txt_car_type);
        txt_car_color = (TextView) this.findViewById(R.id.txt_car_color);
        delete_info = (TextView) this.findViewById(R.id.delete_info);
        delete_info.setOnClickListener(this);
        txt_car_brand = (TextView) this.findViewById(R.id.txt_car_brand);
        et_plate = (EditText) this.findViewById(R.id.et_plate);
        // Whatever this transformation shows, both save paths uppercase the plate again before
        // sending it.
        et_plate.setTransformationMethod(new AllCapTransformationMethod());
        btn_ok = (Button) this.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    /**
     * 绑定数据
     */
    private void bindValue() {
        loveCarManageInfo = (LoveCarManageInfo) this.getIntent()
                .getSerializableExtra("carinfo");
        // Only texts are filled here, not ids or tags. On update, any picker left untouched
        // therefore keeps the id stored in loveCarManageInfo.
        if (loveCarManageInfo != null) {
            // Each field is skipped when empty or when it holds the literal four-letter text
            // "null", so the hint text and hint colour stay. A black colour marks a field as
            // filled.
            if (!TextUtils.isEmpty(loveCarManageInfo.getCarType()) && !"null".equals(loveCarManageInfo.getCarType())) {
                txt_car_brand.setText(loveCarManageInfo.getCarType());
                txt_car_brand.setTextColor(Color.BLACK);
            }
            if (!TextUtils.isEmpty(loveCarManageInfo.getCarSeat()) && !"null".equals(loveCarManageInfo.getCarSeat())) {
                txt_car_type.setText(loveCarManageInfo.getCarSeat());
                txt_car_type.setTextColor(Color.BLACK);
            }
            if (!TextUtils.isEmpty(loveCarManageInfo.getCarPlate()) && !"null".equals(loveCarManageInfo.getCarPlate())) {
                et_plate.setText(loveCarManageInfo.getCarPlate());
            }
            if (!TextUtils.isEmpty(loveCarManageInfo.getCarColor()) && !"null".equals(loveCarManageInfo.getCarColor())) {
                txt_car_color.setText(loveCarManageInfo.getCarColor());
                txt_car_color.setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.back_image:
                finish();
                break;
            case R.id.delete_info:   // 底部按钮 遂清空 or 删除
                // In update mode the bottom link deletes the car after confirmation. In insert
                // mode it only resets the form.
                if(status.equals("update")) {
                    // 自定义dialog
                    final Dialog deleteDialog = new Dialog(this, R.style.Transparent);
                    // Not cancelable, so back and outside taps do nothing, and only the two
                    // buttons in the layout close the dialog.
                    deleteDialog.setCancelable(false);
                    deleteDialog.show();
                    Window window = deleteDialog.getWindow();
                    WindowManager wmanager = window.getWindowManager();
                    Display display = wmanager.getDefaultDisplay();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // Width is 80% of the display, truncated to int; a 1080 px wide display gives
                    // 864 px.
                    layoutParams.width = (int) (display.getWidth() * 0.8);
                    window.setAttributes(layoutParams);
                    // Content is set on the window after show(), so the two buttons are looked up
                    // through the window rather than through an inflated view.
                    window.setContentView(R.layout.deletecar_dialog);
                    LinearLayout lin_cancel = (LinearLayout) window.findViewById(R.id.lin_cancel);
                    LinearLayout lin_confirm = (LinearLayout) window.findViewById(R.id.lin_confirm);
                    lin_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                        }
                    });
                    lin_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissed first so that deleteCarInfoById's loading dialog is not
                            // shown beneath the confirmation.
                            deleteDialog.dismiss();
                            deleteCarInfoById();
                        }
                    });
                } else {
                    // Clearing the tags matters as well as the ids: the picker dismiss listeners
                    // restore ids from the tags, so a stale tag would bring back an old pick.
                    if(status.equals("insert")) {
                        strCarSeatId = null;
                        strCarColorId = null;
                        carBrandId = null;
                        carTypeId = null;
                        txt_car_type.setTag(null);
                        txt_car_color.setTag(null);
                        txt_car_type.setText(getResources().getString(R.string.car_type));
                        txt_car_type.setTextColor(getResources().getColor(R.color.hint_default));
                        et_plate.setText(null);
                        txt_car_color.setText(getResources().getString(R.string.car_color));
                        txt_car_color.setTextColor(getResources().getColor(R.color.hint_default));
                        txt_car_brand.setText(getResources().getString(R.string.car_brand));
                        txt_car_brand.setTextColor(getResources().getColor(R.color.hint_default));
                    }
                }
            break;
            case R.id.re_type:  // 弹出座位选择器
                // Asks for page "1" with page size "50". The picker opens only when the reply
                // holds at least one item.
                getorderCarTypeApp("1", "50");
                break;
            case R.id.re_car_color:  // 弹出颜色选择器
                getorderCarColorApp();
                break;
            case R.id.re_car_brand:  // 进入品牌选择activity
                // BrandActivity is started without a result request. Brand and model reach this
                // screen only through the static setDataPull.
                Intent intent = new Intent(this, BrandActivity.class);
                intent.putExtra("status", "1");
                startActivity(intent);
                break;
            case R.id.btn_ok:  // 底部按钮 确定or保存
                // These read the text views as they stand, so an unpicked field yields its hint
                // string. Of these four, only carPlate is used later, by userCarAdd.
                carType = txt_car_type.getText().toString();
                carPlate = et_plate.getText().toString().trim();
                carColor = txt_car_color.getText().toString();
                carBanrd = txt_car_brand.getText().toString();
                checkPlateAndSave();
                break;
        }
    }

    /**
     * An empty plate and a plate rejected by RegularUtils.isCarnumberNO each get their own toast.
     * Updating needs both a loaded car and status "update"; otherwise only status "insert" leads
     * to an add.
     */
    private void checkPlateAndSave() {
        if (et_plate.getText().length() > 0) {
            if(RegularUtils.isCarnumberNO(et_plate.getText().toString())) {
                if(loveCarManageInfo != null && status.equals("update")){
                    updateCarInfoById();
                } else {
                    if(status.equals("insert"))
                    userCarAdd();
                }
            } else {
                Toast.makeText(LoveCarManage.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8f66\u724c\u53f7", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(LoveCarManage.this,"\u8bf7\u8f93\u5165\u8f66\u724c", Toast.LENGTH_SHORT).show();
        }
    }

    public void userCarAdd() {
        // When no network is available, only a toast is shown and nothing is sent.
        if (NetUtil.isNetworkAvailable(LoveCarManage.this)) {
            loading.loading();
            // The ids may still be null when nothing was picked; they are passed as they are. The
            // plate is the trimmed text, uppercased.
            HttpServerPost.getInstance(LoveCarManage.this).UserCarAdd(carBrandId, carTypeId, strCarColorId, strCarSeatId, carPlate.toUpperCase(),
                    new DataCallback() {
                        private String carId;

                        @Override
                        public void UserCarAdd(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                // An "error" key marks a failed request, as opposed to a reply. A
                                // reply is read from its "data" object and its "resCode" string.
                                if (jsonObject.has("error")) {
                                    loading.dismissDialog();
                                    Toast.makeText(LoveCarManage.this, "\u7f51\u7edc\u8bf7\u6c42\u51fa\u9519",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    JSONObject jsonObject1 = null;
                                    try {
                                        jsonObject1 = jsonObject.getJSONObject("data");
                                        if(jsonObject1.has("data"))
                                        carId = jsonObject1.getString("data");
                                        String resCode = jsonObject1.getString("resCode");
                                        // "1" and "-5" both close the screen and broadcast
                                        // "insert", but only "1" clears the picked ids. The other
                                        // listed negative codes show a toast and leave the form
                                        // open for another try.
                                        if (resCode.equals("1")) {
                                            loading.dismissDialog();
                                            finish();
                                            Intent intent = new Intent();
                                            // Sent after finish(), which only schedules the close,
                                            // so the broadcast still goes out from this context.
                                            intent.setAction("com.norralin.carwash.action.broadcast");
                                            intent.putExtra("author", "insert");
                                            sendBroadcast(intent);
                                            // The picked ids, including the static brand and model
                                            // ids, are cleared here.
                                            strCarSeatId = null;
                                            strCarColorId = null;
                                            carBrandId = null;
                                            carTypeId = null;
                                        } else if(resCode.equals("-1")) {
                                            Toast.makeText(LoveCarManage.this, "\u4fdd\u5b58\u5931\u8d25 ", Toast.LENGTH_SHORT).show();
                                            loading.dismissDialog();
                                        } else if(resCode.equals("-2")) {
                                            Toast.makeText(LoveCarManage.this, "\u7528\u6237\u4e0d\u5b58\u5728 ", Toast.LENGTH_SHORT).show();
                                            loading.dismissDialog();
                                        } else if(resCode.equals("-3")) {
                                            Toast.makeText(LoveCarManage.this, "\u8f66\u724c\u5df2\u5b58\u5728", Toast.LENGTH_SHORT).show();
                                            loading.dismissDialog();
                                        } else if(resCode.equals("-4")) {
                                            Toast.makeText(LoveCarManage.this, "\u8f66\u8f86\u4fe1\u606f\u4e0d\u5b8c\u6574 ", Toast.LENGTH_SHORT).show();
                                            loading.dismissDialog();
                                        } else if(resCode.equals("-5")) {
                                            Toast.makeText(LoveCarManage.this, "\u8f66\u8f86\u4fe1\u606f\u5df2\u4fdd\u5b58", Toast.LENGTH_SHORT).show();
                                            loading.dismissDialog();
                                            finish();
                                            Intent intent = new Intent();
                                            intent.setAction("com.norralin.carwash.action.broadcast");
                                            intent.putExtra("author", "insert");
                                            sendBroadcast(intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        loading.dismissDialog();
                                        Toast.makeText(LoveCarManage.this, "\u4fdd\u5b58\u5931\u8d25 ", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(LoveCarManage.this, "\u8bf7\u8bbe\u7f6e\u7f51\u7edc", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like userCarAdd, but sends the stored car's id together with its ids, merged with any
     * new picks.
     */
    public void updateCarInfoById() {
        if(NetUtil.isNetworkAvailable(LoveCarManage.this)) {
            loading.loading();
            // Only non-empty new ids overwrite the stored ones. If only a colour was picked, the
            // colour id is replaced and the brand, model and seat ids keep the car's saved values.
            if (!TextUtils.isEmpty(carBrandId)) {
                loveCarManageInfo.setCarBrandId(carBrandId);
            }
            if (!TextUtils.isEmpty(carTypeId)) {
                loveCarManageInfo.setCarTypeId(carTypeId);
            }
            if (!TextUtils.isEmpty(strCarColorId)) {
                loveCarManageInfo.setCarColorId(strCarColorId);
            }
            if (!TextUtils.isEmpty(strCarSeatId)) {
                loveCarManageInfo.setCarSeatId(strCarSeatId);
            }
            HttpServerPost.getInstance(this).updateCarInfoById(
                    loveCarManageInfo.getCarId(),
                    loveCarManageInfo.getCarBrandId(),
                    loveCarManageInfo.getCarTypeId(),
                    loveCarManageInfo.getCarColorId(),
                    loveCarManageInfo.getCarSeatId(),
                    et_plate.getText().toString().toUpperCase(),
                    new DataCallback() {
                        JSONObject resultObject = new JSONObject();

                        @Override
                        public void updateCarInfoById(JSONObject result) {
                            if (result != null) {
                                try {
                                    // Codes "-1", "-2" and "-3" each show a toast and keep the
                                    // form open. "1" finishes, broadcasts "update" and clears the
                                    // picks.
                                    if (result.has("error")) {
                                        loading.dismissDialog();
                                        Toast.makeText(LoveCarManage.this, "\u7f51\u7edc\u8bf7\u6c42\u51fa\u9519",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        resultObject = result.getJSONObject("data");
                                        String resCode = resultObject.getString("resCode");
                                        if (resCode.equals("-1")) {
                                            Toast.makeText(LoveCarManage.this, "\u4fee\u6539\u5931\u8d25 ", Toast.LENGTH_SHORT).show();
                                            loading.dismissDialog();
                                        } else if (resCode.equals("-2")) {
                                            Toast.makeText(LoveCarManage.this, "\u8f66\u8f86\u4fe1\u606f\u4e0d\u5b8c\u6574 ", Toast.LENGTH_SHORT).show();
                                            loading.dismissDialog();
                                        } else if (resCode.equals("-3")) {
                                            Toast.makeText(LoveCarManage.this, "\u8f66\u724c\u5df2\u5b58\u5728", Toast.LENGTH_SHORT).show();
                                            loading.dismissDialog();
                                        } else if (resCode.equals("1")) {
                                            loading.dismissDialog();
                                            finish();
                                            Intent intent = new Intent();
                                            intent.setAction("com.norralin.carwash.action.broadcast");
                                            intent.putExtra("author", "update");
                                            sendBroadcast(intent);
                                            Toast.makeText(LoveCarManage.this, "\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT).show();
                                            // Cleared as after an insert.
                                            strCarSeatId = null;
                                            strCarColorId = null;
                                            carBrandId = null;
                                            carTypeId = null;
                                        }
                                    }
                                } catch (Exception error) {
                                    error.printStackTrace();
                                    loading.dismissDialog();
                                    Toast.makeText(LoveCarManage.this, "\u4fee\u6539\u5931\u8d25 ", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(LoveCarManage.this, "\u8bf7\u8bbe\u7f6e\u7f51\u7edc", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 回填所选品牌与车型
     * @param carTypeName
     * @param carBrandId
     * @param carTypeId
     */
    public static void setDataPull(String carTypeName, String carBrandId, String carTypeId) {
        // The static fields must already be set by onCreate, since this reads the view and the
        // resources from them. It writes into the latest instance's view and into the shared
        // static ids.
        txt_car_brand.setText(carTypeName);
        txt_car_brand.setTextColor(res.getColor(R.color.text_content));
        LoveCarManage.carBrandId = carBrandId;
        LoveCarManage.carTypeId = carTypeId;
    }

    /**
     * 选择车型对话框 可滑动
     */
    private void orderCarSeatType(){
        // The wheel starts on the middle item: size / 2 gives index 2 for both 5 items and 4
        // items. The list is never empty here, because the caller opens this only when the reply
        // had items.
        int centerPosition = mOrderCarSeatTypeItems.size() /2;
        strCarSeatName = mOrderCarSeatTypeItems.get(centerPosition).getName();
        // The id changes as soon as the dialog opens or the wheel moves. Closing the dialog without
        // OK puts back the confirmed id, kept in the text view's tag.
        strCarSeatId = mOrderCarSeatTypeItems.get(centerPosition).getId();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_car_seat_type, null);
        // A new dialog is built on every open and stored in the field shared with the colour
        // picker.
        dialogOrderCarType = new Dialog(this, R.style.dialog);
        pvCarSeatType = (CarSeatTypePickerView) view.findViewById(R.id.pv_car_seat_type);
        TextView ok = (TextView) view.findViewById(R.id.tv_ok);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOrderCarType.dismiss();
            }
        });
        // Must run before show so that the window is bottom-aligned and full width when it first
        // appears.
        dialogWindow(dialogOrderCarType);
        dialogOrderCarType.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the last confirmed id, or null if none was confirmed. This also runs
                // after OK, and then it reads the tag OK has just set.
                strCarSeatId = (String) txt_car_type.getTag();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_car_type.setText(strCarSeatName);
                // The tag keeps the confirmed id next to the text.
                txt_car_type.setTag(strCarSeatId);
                txt_car_type.setTextColor(getResources().getColor(R.color.text_content));
                dialogOrderCarType.dismiss();
            }
        });
        dialogOrderCarType.setContentView(view);
        // The dialog is always new here, so this branch always runs. Data and the select listener
        // are attached before the dialog shows.
        if (!dialogOrderCarType.isShowing()) {
            pvCarSeatType.setData(mOrderCarSeatTypeItems);
            pvCarSeatType.setOnSelectListener(new CarSeatTypePickerView.onSelectSeatListener() {
                @Override
                public void onSelect(String text, String seatId) {
                    // Each wheel move updates the pending name and id. They only reach the text
                    // view when OK is pressed.
                    strCarSeatName = text;
                    strCarSeatId = seatId;
                }
            });
            dialogOrderCarType.show();
        }
    }

    /*
     * 对话框置底并铺满宽度
     */
    private void dialogWindow(Dialog dalog) {
        // Bottom gravity, together with removing the decor padding, lets the MATCH_PARENT width
        // reach both screen edges.
        Window window = dalog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * 颜色
     */
    private void orderCarColorType() {
        // Reuses the seat picker's layout, dialog field and picker field. The wheel shows colours
        // only because getorderCarColorApp has just refilled the shared list.
        dialogOrderCarType = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_order_car_seat_type, null);
        pvCarSeatType = (CarSeatTypePickerView) view.findViewById(R.id.pv_car_seat_type);
        TextView ok = (TextView)view.findViewById(R.id.tv_ok);
        TextView cencal = (TextView)view.findViewById(R.id.tv_cancel);
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOrderCarType.dismiss();
            }
        });
        dialogWindow(dialogOrderCarType);
        // Same middle-item start as the seat picker, taken from the colour list.
        int centerPosition = mOrderCarSeatTypeItems.size() /2;
        strCarColorName = mOrderCarSeatTypeItems.get(centerPosition).getName();
        // As with the seat id, strCarColorId is set when the dialog opens and put back from the
        // tag when it closes without OK.
        strCarColorId = mOrderCarSeatTypeItems.get(centerPosition).getId();
        dialogOrderCarType.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Puts back the confirmed colour id from the tag when the dialog closes, just as
                // the seat picker does.
                strCarColorId = (String) txt_car_color.getTag();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogOrderCarType.dismiss();
                // Name and id are committed to the text view only on OK; closing by cancel leaves
                // both as they were.
                txt_car_color.setText(strCarColorName);
                txt_car_color.setTag(strCarColorId);
                txt_car_color.setTextColor(getResources().getColor(R.color.text_content));
            }
        });
        dialogOrderCarType.setContentView(view);
        if (!dialogOrderCarType.isShowing()) {
            pvCarSeatType.setData(mOrderCarSeatTypeItems);
            pvCarSeatType.setOnSelectListener(new CarSeatTypePickerView.onSelectSeatListener() {
                @Override
                public void onSelect(String text, String id) {
                    strCarColorName = text;
                    strCarColorId = id;
                }
            });
            dialogOrderCarType.show();
        }
    }

    /**
     * 车型大小列表
     * @param strCurrentPage
     * @param strPageSize
     */
    private void getorderCarTypeApp(String strCurrentPage,String strPageSize) {
        HttpServerPost.getInstance(this).OrderCarTypeApp(strCurrentPage, strPageSize,
                new DataCallback() {
                    private JSONObject resultJson;
                    private JSONArray mOrderCarSeatTypeJson;
                    private JSONObject Json;

                    @Override
                    public void getOrderCarSeat(JSONObject result) {
                        // Cleared before the reply is checked, so after an error or an empty reply
                        // the shared list is left empty and no dialog opens.
                        mOrderCarSeatTypeItems.clear();
                        if (result != null) {
                            if (result.has("error")) {
                                Toast.makeText(LoveCarManage.this, "\u7f51\u7edc\u8bf7\u6c42\u51fa\u9519",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    resultJson = result.getJSONObject("data");
                                    if (resultJson != null) {
                                        mOrderCarSeatTypeJson = resultJson
                                                .getJSONArray("data");
                                        if (null != mOrderCarSeatTypeJson && mOrderCarSeatTypeJson.length() > 0) {
                                            for (int i = 0; i < mOrderCarSeatTypeJson.length(); i++) {
                                                Json = mOrderCarSeatTypeJson.getJSONObject(i);
                                                carSeatTypeItem = new CarSeatTypeBean();
                                                String name = Json.getString("name");
                                                String id = Json.getString("id");
                                                // An item with an empty name or id is still added,
                                                // just without that value set on the bean.
                                                if (null != name && !"".equals(name)) {
                                                    carSeatTypeItem.setName(name);
                                                }
                                                if (null != id && !"".equals(id)) {
                                                    carSeatTypeItem.setId(id);
                                                }
                                                mOrderCarSeatTypeItems.add(carSeatTypeItem);
                                            }
                                            // Opens the picker only after the whole list is built,
                                            // since the picker takes the middle item of this list.
                                            orderCarSeatType();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public boolean isTimeOut(boolean isTimeOut) {
                        // Hands back the flag it receives unchanged.
                        return isTimeOut;
                    }
                });
    }

    /**
     * 车型颜色列表
     */
    private void getorderCarColorApp() {
        HttpServerPost.getInstance(this).OrderCarColorApp(
                new DataCallback() {
                    private JSONObject resultJson;
                    private JSONArray mOrderCarColorJson;
                    private JSONObject Json;

                    @Override
                    public void getCarColor(JSONObject result) {
                        // Cleared first, as in the seat fetch. Colours fill the same shared list
                        // the seat picker uses.
                        mOrderCarSeatTypeItems.clear();
                        if (result != null) {
                            if (result.has("error")) {
                                Toast.makeText(LoveCarManage.this, "\u7f51\u7edc\u8bf7\u6c42\u51fa\u9519",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    resultJson = result.getJSONObject("data");
                                    if (resultJson != null) {
                                        mOrderCarColorJson = resultJson.getJSONArray("data");
                                        if (mOrderCarColorJson != null && mOrderCarColorJson.length() > 0) {
                                            for (int i = 0; i < mOrderCarColorJson.length(); i++) {
                                                Json = mOrderCarColorJson.getJSONObject(i);
                                                carSeatTypeItem = new CarSeatTypeBean();
                                                // Colour replies carry their display name under
                                                // "color" rather than "name".
                                                String name = Json.getString("color");
                                                String id = Json.getString("id");
                                                if (!TextUtils.isEmpty(name)) {
                                                    carSeatTypeItem.setName(name);
                                                }
                                                // The id is set unless CommonMethods.isStringNull
                                                // flags it; the name is checked with
                                                // TextUtils.isEmpty instead.
                                                if (!CommonMethods.isStringNull(id)) {
                                                    carSeatTypeItem.setId(id);
                                                }
                                                mOrderCarSeatTypeItems.add(carSeatTypeItem);
                                            }
                                            orderCarColorType();
                                        }
                                    }
                                } catch (JSONException e) {
                                     e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public boolean isTimeOut(boolean isTimeOut) {
                        return isTimeOut;
                    }
                });
    }

    /**
     * 删除车辆信息
     */
    private void deleteCarInfoById() {
        // Reached only from the confirmation dialog, which appears in update mode, and it reads
        // the car id from loveCarManageInfo.
        if(NetUtil.isNetworkAvailable(LoveCarManage.this)) {
            loading.loading();
            HttpServerPost.getInstance(this).deleteCarInfo(loveCarManageInfo.getCarId(),
                    new DataCallback() {
                        JSONObject resultObject = new JSONObject();
                        @Override
                        public void deleteCarInfo(JSONObject result) {
                            if (null != result) {
                                if (result.has("error")) {
                                    loading.dismissDialog();
                                    Toast.makeText(LoveCarManage.this, "\u7f51\u7edc\u8bf7\u6c42\u51fa\u9519",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        resultObject = result.getJSONObject("data");
                                        String resCode = resultObject.getString("resCode");
                                        // "-1" and "-2" show a toast and keep the screen open. "1"
                                        // shows a success toast, finishes and broadcasts "delete".
                                        if (resCode.equals("-1")) {
                                            loading.dismissDialog();
                                            Toast.makeText(LoveCarManage.this, "\u5220\u9664\u5931\u8d25",
                                                    Toast.LENGTH_SHORT).show();
                                        } else if (resCode.equals("-2")) {
                                            loading.dismissDialog();
                                            Toast.makeText(LoveCarManage.this, "\u8f66\u8f86\u4fe1\u606f\u4e0d\u6b63\u786e ",
                                                    Toast.LENGTH_SHORT).show();
                                        } else if (resCode.equals("1")) {
                                            loading.dismissDialog();
                                            Toast.makeText(LoveCarManage.this, "\u5220\u9664\u6210\u529f",
                                                    Toast.LENGTH_SHORT).show();
                                            finish();
                                            loading.dismissDialog();
                                            Intent intent = new Intent();
                                            intent.setAction("com.norralin.carwash.action.broadcast");
                                            intent.putExtra("author", "delete");
                                            sendBroadcast(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loading.dismissDialog();
                                        Toast.makeText(LoveCarManage.this, "\u5220\u9664\u5931\u8d25",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(LoveCarManage.this, "\u8bf7\u8bbe\u7f6e\u7f51\u7edc", Toast.LENGTH_SHORT).show();
        }
    }
}
