/*
 * Shows the red packet earned after a finished review. onCreate inflates get_redbag and calls
 * initView, which reads the "shareCode" extra, binds the back and view-wallet buttons, and posts
 * the code through HttpServerPost straight away. The DataCallback writes either the amount won or
 * a failure text into redBagAmountText. Both buttons start another activity and then finish this
 * one, so leaving does not come back here.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.ToastHelp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是评价完成获取红包的页面
 */

public class CommentFinishActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    /**
     * Filled from the launching intent in initView and passed unchanged to the request.
     */
    private String shareCode = null;//分享码
    private ImageView backImageView;//返回按钮
    private Button viewRedBag;//查看红包
    private TextView redBagAmountText;//获取红包的数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_redbag);
        mContext = this;
        initView();
    }

    private void initView() {
        // A missing extra leaves shareCode null, and that null is still handed to the request.
        shareCode = getIntent().getStringExtra("shareCode");
        backImageView = (ImageView) findViewById(R.id.back_image);
        backImageView.setOnClickListener(this);

        viewRedBag = (Button) findViewById(R.id.view_red_bag);
        viewRedBag.setOnClickListener(this);

        redBagAmountText = (TextView) findViewById(R.id.get_share_money);

        // The request is sent from initView, so it goes out once per creation of the activity.
        getShareRedBag(shareCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(mContext, MainActivity.class));
                startActivity(intent);
                finish();
                break;
            case R.id.view_red_bag://查看钱包
                Intent intentAccount = new Intent();
                intentAccount.setComponent(new ComponentName(mContext, MyWallet.class));
                startActivity(intentAccount);
                finish();
                break;
        }
    }

    //获取评价完成获取的红包
    private void getShareRedBag(String shareCode) {
        HttpServerPost.getInstance(mContext).getShareRedBag(shareCode, new DataCallback() {
            private JSONObject resultJson;

            @Override
            public void getShareRedBag(JSONObject jsonObject) {
                // A null reply is dropped with no message, and the amount text keeps whatever the
                // layout defines.
                if (jsonObject != null) {
                    if (jsonObject.has("error")) {
                        Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            resultJson = jsonObject.getJSONObject("data");
                            // Success is marked by resCode 1 inside the outer "data" object, and
                            // the amount sits one level deeper in a second "data" object.
                            int resCode = resultJson.getInt("resCode");

                            // For example {"data":{"resCode":1,"data":{"amount":"5"}}} shows
                            // 您赢得了5元红包, while resCode 0 shows the failure text and also raises a
                            // toast.
                            if (resCode == 1) {
                                JSONObject resultJsonChild = resultJson.getJSONObject("data");
                                String amount = resultJsonChild.getString("amount");
                                redBagAmountText.setText("您赢得了" + amount + "元红包");
                            } else {
                                redBagAmountText.setText("获取红包失败");
                                ToastHelp.doToast(getApplicationContext(), "获取红包失败", true);
                            }

                        } catch (JSONException e) {
                            // A missing key or a wrong type ends up here and leaves the text
                            // unchanged.
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Returns the timeout flag it was given, unchanged.
            @Override
            public boolean isTimeOut(boolean isTimeOut) {
                return isTimeOut;
            }
        });
    }
}
