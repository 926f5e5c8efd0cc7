/*
 * Runs the app's main screen: a sliding-menu activity with HomeFragment in front and MenuFragment
 * behind. On creation it sends three HTTP requests (update check, auto-login from saved
 * credentials, start-up ad images), and their callbacks write results into GlobalVar. A successful
 * login sends a refresh broadcast and a LOGIN_SUCCESS message to amountHandler, which then fetches
 * the account balance. If the launching intent carries a push payload, the login callback also
 * opens the screen it names. Payloads that arrive later through onNewIntent are routed the same
 * way, but only once a cookie exists. Each launch also starts WelcomeActivity and bumps a stored
 * launch counter.
 */
package com.norralin.carwash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.norralin.carwash.fragment.HomeFragment;
import com.norralin.carwash.fragment.MenuFragment;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.updata.ClientUpdata;
import com.norralin.carwash.util.URLS;
import com.norralin.carwash.util.Utils;

import java.util.ArrayList;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主菜单界面
 */
public class MainActivity extends SlidingFragmentActivity implements
        View.OnClickListener, MenuFragment.SLMenuListOnItemClickListener {

    private static final String TAG = "MainActivity";

    /**
     * Set in onCreate before any request is sent; the HTTP callbacks use it for toasts and to
     * reach HttpServerPost.
     */
    private Context mContext;

    /**
     * Action broadcast after a successful auto-login.
     */
    public static final String BROADCAST_ACTION_MENUFRAMENT_REFRESH = "com.norralin.carwash.menufragment.refresh";// 菜单刷新广播

    private static final int WASH_UPDATE_SUCCESS = 1;// 版本更新Handler标识

    private static final int WASH_UPDATE_Fail = 0;// 无需更新Handler标识

    private static final int LOGIN_SUCCESS = 10001;// 登录

    /**
     * Copied from GlobalVar.isLogin in onCreate; later logins update GlobalVar, not this field.
     */
    private boolean isLogin;
    private Fragment mContent;
    /**
     * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
     * always shows the hint.
     */
    private long mClickTime = 0;
    private static final int INTERVAL = 1500;// 两次时间间接
    /**
     * Receives LOGIN_SUCCESS from the login callback with the username in msg.obj and starts the
     * balance request with it; other what values are ignored.
     */
    Handler amountHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    getAmountFromHttpRequest(msg.obj.toString());
                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * Acts only on WASH_UPDATE_SUCCESS, handing msg.obj (the download path) to ClientUpdata;
     * WASH_UPDATE_Fail messages fall through the switch unhandled.
     */
    private Handler mCheckVersionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WASH_UPDATE_SUCCESS:
                    new ClientUpdata(MainActivity.this).checkUpData(msg.obj.toString());// 更新
                    break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;
        // VERSIONCODE must be filled before checkAppUpdate runs, because the update callback
        // compares the server's versionCode string against it.
        GlobalVar.VERSIONCODE = String.valueOf(Utils.getInstance().getVersionCode(mContext));
        checkAppUpdate("android", "custom");// 检测更新

        // 自动登录
        SharedPreferences sharedPreferences = getSharedPreferences("norralin", Context.MODE_PRIVATE);
        // Both values default to null; auto-login below runs only when both are non-empty.
        String userName = sharedPreferences.getString("username", null);
        String pwd = sharedPreferences.getString("password", null);

        isLogin = GlobalVar.isLogin;
        setContentView(R.layout.layout_main);

        getInitializeAdImage();

        // If layout_main has no menu_frame container, the menu layout is inflated as the behind
        // view and sliding is enabled. Otherwise the menu is already on screen, so a blank behind
        // view is used and sliding is turned off. Either way a menu_frame exists for the
        // MenuFragment transaction below.
        if (findViewById(R.id.menu_frame) == null) {
            setBehindContentView(R.layout.menu_frame);
            getSlidingMenu().setSlidingEnabled(true);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            // 布局已包含菜单时，使用空view作为后方视图并禁止滑动
            setBehindContentView(new View(this));
            getSlidingMenu().setSlidingEnabled(false);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }

        // mContent is assigned only here, so on a fresh activity instance HomeFragment is always
        // created.
        if (mContent == null)
            mContent = new HomeFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mContent).commit();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment()).commit();

        // 自定义菜单效果动画
        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeEnabled(false);
        sm.setBehindScrollScale(0.25f);
        sm.setFadeDegree(0.25f);
        sm.setBackgroundImage(R.drawable.personal_background);

        // 菜单视图缩放动画
        sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The behind (menu) canvas grows linearly from 0.75 when closed to 1.0 when open;
                // at percentOpen 0.5 the scale is 0.875. The pivot x is minus half the width,
                // using integer division.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, -canvas.getWidth() / 2,
                        canvas.getHeight() / 2);
            }
        });

        sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The front canvas shrinks as the menu opens: 1.0 when closed, 0.75 when fully
                // open, pivoting on its left edge at mid-height.
                float scale = (float) (1 - percentOpen * 0.25);
                canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
            }
        });

        // 如果两个都不为空
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            // The login result arrives asynchronously in the DataCallback, so the launch-counter
            // and welcome-screen steps below do not wait for it.
            loginApp(userName, pwd);
        }

		/*
		 * 加载启动画面
		 */
        int count = sharedPreferences.getInt("count", 0);
        Intent intent = new Intent();
        intent.putExtra("count", count);
        intent.setClass(this, WelcomeActivity.class);
        startActivity(intent);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("count", ++count);
        editor.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes jumpToMessage, which reads getIntent(), see the new payload rather than
        // the launching intent.
        setIntent(intent);
        // Routing needs a login cookie, a "data" payload and isMessage set to true. Before login,
        // the payload is handled instead by the login callback, which checks isMessage on the
        // current intent.
        if (getIntent() != null && GlobalVar.cookie != null
                && getIntent().getStringExtra("data") != null) {
            if (getIntent().getBooleanExtra("isMessage", false)) {
                jumpToMessage();
            }
        }
    }


    @Override
    protected void onResume() {
        // Forwards the resume and pause lifecycle events to the JPush SDK, as that library
        // requires of each activity.
        JPushInterface.onResume(mContext);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(mContext);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the whole process once the activity is destroyed, so GlobalVar's static state does
        // not outlive this screen.
        System.exit(0);
    }

    /**
     * 请求http接口，获取结算余额
     *
     * @param mobileNumber
     */
    private void getAmountFromHttpRequest(final String mobileNumber) {
        HttpServerPost.getInstance(MainActivity.this).getAmount(
                mobileNumber,
                new DataCallback() {
                    private JSONObject resultJson;

                    @Override
                    public void getAmount(JSONObject result) {
                        // The balance is read from result.data.data.amount. A missing or null
                        // top-level data returns silently, even when an error key is present.
                        if (result == null || result.isNull("data")) {
                            return;
                        }

                        if (result.has("error")) {
                            Toast.makeText(mContext, "获取用户余额失败，网络请求出错",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                resultJson = result.getJSONObject("data");
                                // A null inner data stops here without changing GlobalVar.wealth;
                                // a missing amount key throws and is only logged.
                                if (resultJson.isNull("data")) return;
                                resultJson = resultJson.getJSONObject("data");
                                GlobalVar.wealth = resultJson.getString("amount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public boolean isTimeOut(boolean time) {
                        // Returns the flag it is given unchanged, in every callback in this class.
                        return time;
                    }
                });
    }

    /**
     * 检测App更新，从后台检测是否有更新
     */
    public void checkAppUpdate(String osType, String appType) {
        HttpServerPost.getInstance(MainActivity.this).checkAppUpdate(osType,
                appType, new DataCallback() {
                    private JSONObject resultJson;

                    @Override
                    public void checkAppUpdate(JSONObject result) {
                        // As with the balance request, a missing top-level data ends the callback
                        // before the error check.
                        if (result == null || result.isNull("data")) {
                            return;
                        }

                        if (result.has("error")) {
                            Toast.makeText(mContext, "检查更新失败",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jsonObject = result
                                        .getJSONObject("data");

                                android.os.Message msg = new android.os.Message();
                                // resCode is compared as a string. Any versionCode that differs
                                // from the local one triggers an update, not only a higher one:
                                // server "11" against local "12" still sends WASH_UPDATE_SUCCESS
                                // with downloadPath.
                                if (jsonObject.getString("resCode").equals("1")) {
                                    jsonObject = jsonObject
                                            .getJSONObject("data");
                                    String downloadPath = jsonObject
                                            .getString("downloadPath");
                                    String versionCode = jsonObject
                                            .getString("versionCode");
                                    if (!versionCode
                                            .equals(GlobalVar.VERSIONCODE)) {
                                        msg.what = WASH_UPDATE_SUCCESS;
                                        msg.obj = downloadPath;
                                    } else {
                                        msg.what = WASH_UPDATE_Fail;
                                        msg.obj = "0";
                                    }
                                } else {
                                    msg.what = WASH_UPDATE_Fail;
                                    msg.obj = "0";
                                }
                                mCheckVersionHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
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
     * 跳转消息
     */
    private void jumpToMessage() {
        // Routes on push_type: promotion, order, upgrade and normal each open a different screen;
        // an empty or unknown type opens nothing. A missing required key throws JSONException,
        // which is logged and ends the routing.
        String data = getIntent().getStringExtra("data");

        try {
            JSONObject jsonObject = new JSONObject(data);
            String push_type = jsonObject.getString("push_type");
            if (TextUtils.isEmpty(push_type)) {
                return;
            }

            if (push_type.equals("promotion")) {
                String eventName = jsonObject.getString("promotion_press");
                String titleName = jsonObject.getString("promotion_name");
                String promotion_id = jsonObject.getString("promotion_id");
                // For promotion_id "7" this builds URLS.HEAD + "/open/image/7/2.html".
                String url = URLS.HEAD + "/open/image/" + promotion_id
                        + "/2.html";

                Intent intent = new Intent(this, ActivityDetail.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The second setFlags replaces the first, leaving NEW_TASK plus CLEAR_TOP; the
                // same pattern repeats in each branch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("url", url);
                intent.putExtra("titleName", titleName);
                intent.putExtra("eventName", eventName);
                startActivity(intent);
            } else if (push_type.equals("order")) {
                String orderId = jsonObject.getString("orderId");

                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                // Passes tag 0 to OrderDetailActivity along with the order id.
                intent.putExtra("tag", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (push_type.equals("upgrade")) {

                Intent intent = new Intent(this, AboutCompany.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (push_type.equals("normal")) {

                Intent intent = new Intent(this, MessageCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * APP登录，和服务器进行交互
     *
     * @param mobileNumber
     * @param password
     */
    private void loginApp(final String mobileNumber, final String password) {
        HttpServerPost.getInstance(mContext).loginApp(mobileNumber, password,
                new DataCallback() {
                    private JSONObject resultJson;
                    private JSONObject json;

                    @Override
                    public void loginApp(JSONObject result) {
                        if (result == null || result.isNull("data")) {
                            return;
                        }
                        // On resCode 1 the cookie string is kept raw and also split into Cookie
                        // objects. The user fields are stored, the menu is told to refresh, and
                        // the balance fetch is queued. Any other resCode changes nothing and shows
                        // no message.
                        if (result.has("error")) {
                            Toast.makeText(mContext, "自动登录失败，网络请求出错",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                resultJson = result.getJSONObject("data");
                                int resCode = resultJson.getInt("resCode");
                                if (1 == resCode) {
                                    GlobalVar.cookie = resultJson
                                            .getString("Cookie");
                                    // cookie str转成数组
                                    GlobalVar.httpCookies = getCookieByStr(GlobalVar.cookie);
                                    GlobalVar.isLogin = true;
                                    json = resultJson.getJSONObject("data");
                                    GlobalVar.phoneNumber = json
                                            .getString("username");
                                    GlobalVar.photoImageUrl = json.getString("showUrl");
                                    GlobalVar.userId = json.getString("id");

                                    HttpServerPost.getInstance(mContext)
                                            .sendBroadCast(
                                                    BROADCAST_ACTION_MENUFRAMENT_REFRESH);

                                    // 发送结算通知Handler
                                    android.os.Message msg = new android.os.Message();
                                    msg.what = LOGIN_SUCCESS;
                                    // The username from the server response, not the stored login
                                    // name, is what the balance request receives.
                                    msg.obj = json.getString("username");
                                    amountHandler.sendMessage(msg);

                                    // Push routing runs only after the cookie and user data are
                                    // set, so screens opened from a notification start in a
                                    // logged-in state.
                                    if (getIntent() != null) {
                                        if (getIntent().getBooleanExtra(
                                                "isMessage", false)) {
                                            MainActivity.this.jumpToMessage();
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public boolean isTimeOut(boolean time) {
                        return time;
                    }

                    // Splits on ";" and then on the first "=". For example, "a=1; b=2" gives two
                    // cookies, a and b. A segment without "=", such as "k", leaves a null slot, so
                    // the array can contain nulls.
                    public Cookie[] getCookieByStr(String str) {
                        String[] cookiestrs = str.split(";");
                        Cookie[] cookies = new Cookie[cookiestrs.length];

                        // supPath is always "/" here, so every cookie gets path "/".
                        String supPath = "/";
                        if (!supPath.endsWith("/")) {
                            supPath = supPath + "/";
                        }

                        for (int i = 0; i < cookies.length; i++) {
                            String[] onecookie = cookiestrs[i].trim().split("=", 2);
                            if (onecookie.length == 2) {
                                BasicClientCookie bc = new BasicClientCookie(
                                        onecookie[0], onecookie[1]);
                                // Every parsed cookie gets the same fixed domain and root path,
                                // whatever the login string contained.
                                bc.setDomain("service.example");
                                bc.setPath(supPath);
                                cookies[i] = bc;
                            }
                        }
                        return cookies;
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {// 两次后退键退出程序
            // Two back presses within 1500 ms exit. Presses at 0 and 1200 ms finish the activity;
            // presses at 0 and 2000 ms show the hint again and reset mClickTime.
            if (System.currentTimeMillis() - mClickTime > INTERVAL) {
                Toast.makeText(getApplicationContext(), "再按一次后退键退出程序",
                        Toast.LENGTH_SHORT).show();
                mClickTime = System.currentTimeMillis();
            } else {
                // When logged in, Utils logs the user out before finish(); finishing then leads to
                // onDestroy and System.exit.
                if (GlobalVar.isLogin) {
                    // 注销应用
                    Utils.getInstance().logout(mContext);
                } else {
                    GlobalVar.isLogin = false;
                }
                super.finish();
            }
            // Back is always consumed here, so the default back handling never runs.
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each listener receives each touch event that reaches the activity before the default
     * handling; their results are ignored.
     */
    private ArrayList<MyOntouchListener> touchListeners = new ArrayList<MyOntouchListener>();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (MyOntouchListener listener : touchListeners) {
            listener.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public interface MyOntouchListener {
        void onTouchEvent(MotionEvent event);
    }

    public void registerListener(MyOntouchListener myOntouchListener) {
        // A listener added twice is called twice per event; each unRegisterListener call removes
        // one occurrence.
        touchListeners.add(myOntouchListener);
    }

    public void unRegisterListener(MyOntouchListener myOntouchListener) {
        touchListeners.remove(myOntouchListener);
    }

    @Override
    public void selectItem(int position, String title) {
    }

    // 获取初始化广告图片
    private void getInitializeAdImage() {
        HttpServerPost.getInstance(mContext).getInitializeAdImage(
                new DataCallback() {
                    private JSONObject resultJson;

                    @Override
                    public void getInitializeAdImage(JSONObject result) {
                        // Unlike the other callbacks, a missing data key is not checked first;
                        // getJSONObject throws, and the exception is only logged.
                        if (result == null) {
                            return;
                        }

                        try {
                            resultJson = result.getJSONObject("data");
                            // Here the error key is looked for inside data, and its text is shown
                            // to the user.
                            if (resultJson.has("error"))
                                Toast.makeText(MainActivity.this,
                                        resultJson.getString("error"),
                                        Toast.LENGTH_SHORT).show();
                            else {
                                long resCode = resultJson.getLong("resCode");
                                if (resCode == 1) {
                                    // On resCode 1 the ad flag, count, display settings and image
                                    // URLs are all stored in GlobalVar; any other code clears
                                    // adImage and leaves the rest as it was.
                                    GlobalVar.adImage = true;
                                    JSONObject jsonObject = resultJson
                                            .getJSONObject("data");
                                    JSONArray imageArray = jsonObject
                                            .getJSONArray("images");
                                    GlobalVar.imageCount = jsonObject
                                            .getInt("count");
                                    GlobalVar.isShow = jsonObject
                                            .getString("isShow");
                                    GlobalVar.showOnce = jsonObject
                                            .getString("showOnce");
                                    GlobalVar.showSecond = jsonObject
                                            .getString("showSecond");
                                    ArrayList<String> imagesUrls = new ArrayList<String>();
                                    // 将JSONArray中的数据，取出成字符串
                                    for (int i = 0; i < imageArray.length(); i++) {
                                        // Each array element is turned into a string with
                                        // toString, so non-string entries are stored in their JSON
                                        // text form.
                                        imagesUrls.add(imageArray.get(i)
                                                .toString());
                                    }
                                    GlobalVar.images = imagesUrls;

                                } else {
                                    GlobalVar.adImage = false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean isTimeOut(boolean time) {
                        return time;
                    }
                });
    }

}
