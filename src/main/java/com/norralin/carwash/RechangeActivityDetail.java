/*
 * Shows a recharge promotion: a web page in a WebView, a fixed title and a button that leads to
 * recharge or to login. onCreate builds the views first and then requests activity data for type
 * "1". In the callback a null response is ignored and an "error" response shows a toast. Otherwise
 * data.data is read into the callback's own fields. The detail link opens MaterialActivity with a
 * second page URL.
 */
package com.norralin.carwash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.NetUtil;
import com.norralin.carwash.util.ToastHelp;
import com.norralin.carwash.util.URLS;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值活动详情
 */
public class RechangeActivityDetail extends Activity implements View.OnClickListener {
    /**
     * Passed as-is to HttpServerPost.getTypeActivity when the screen is created.
     */
    private static final String ACTIVITY_TYPE = "1";
    
    private ImageView backImageView;
    private TextView titleTextView;
    private Button eventButton;
    private TextView viewDetail;
    private WebView webView;
    
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_type_detail);
        mContext = this;
        initView();
        getTypeActivity(ACTIVITY_TYPE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled before loadUrl, so the page's scripts run on its first load.
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a network only a toast is shown; the page is not loaded, and nothing here loads
        // it later. The rest of the view is still set up.
        if (NetUtil.isNetworkAvailable(mContext)) {
            webView.loadUrl(URLS.USER_TYPE_ACTIVITY_URL);
        } else {
            ToastHelp.doToast(mContext, R.string.no_internet, false);
        }

        backImageView = (ImageView) findViewById(R.id.back_image);
        backImageView.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.title);
        // The title and button labels are fixed strings and do not come from the response.
        titleTextView.setText("充100送10元");

        eventButton = (Button) findViewById(R.id.event_button);
        eventButton.setText("充值");
        eventButton.setOnClickListener(this);

        viewDetail = (TextView) findViewById(R.id.view_detail);
        viewDetail.setOnClickListener(this);
    }

    private void getTypeActivity(String type) {
        HttpServerPost.getInstance(mContext).getTypeActivity(type,
                new DataCallback() {
                    private JSONObject resultJson;
                    private JSONArray jsonArray;

                    @Override
                    public void getTypeActivity(JSONObject jsonObject) {
                        // A null result returns silently, unlike the error case, which shows a
                        // toast.
                        if (jsonObject == null) {
                            return;
                        }

                        if (jsonObject.has("error")) {
                            Toast.makeText(mContext, "网络请求出错",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Catching Exception also covers a response that lacks a "data" object or
                        // array; the failure is only logged.
                        try {
                            // 服务器返回的json
                            resultJson = jsonObject
                                    .getJSONObject("data");
                            // 服务器返回的json数组
                            jsonArray = resultJson
                                    .getJSONArray("data");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_image:
            this.finish();
            break;
        case R.id.event_button:
            // GlobalVar.isLogin is read at tap time. A user who is not logged in is sent to login
            // and has to tap again afterwards, because no result is awaited here.
            if (GlobalVar.isLogin) {
                startActivity(new Intent(mContext, RechargeActivity.class));
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
            break;
        case R.id.view_detail:
            // The page to show is passed to MaterialActivity through the "detailUrl" extra.
            Intent intent = new Intent(mContext, MaterialActivity.class);
            intent.putExtra("detailUrl", URLS.USER_TYPE_ACTIVITY_THREE_URL);
            startActivity(intent);
            break;
        }
    }
}
