/*
 * Confirmation screen with two actions: the back image closes it, and the look-order button starts
 * MyOrderFragment with PAGE_NUM set to 1.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.norralin.carwash.fragment.MyOrderFragment;

/**
 * 预约成功
 */
public class OrderPayResultActivity extends Activity implements View.OnClickListener{

    private ImageView backImageView;
    private Button btn_look_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as the window feature cannot be requested after content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_result);
        initView();
    }

    private void initView() {
        backImageView = (ImageView) findViewById(R.id.back_image);
        backImageView.setOnClickListener(this);
        btn_look_order= (Button) findViewById(R.id.btn_look_order);
        btn_look_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                this.finish();
                break;
            case R.id.btn_look_order:
                // PAGE_NUM 1 tells the started screen which page to open.
                Intent intent= new Intent(OrderPayResultActivity.this,MyOrderFragment.class);
                intent.putExtra("PAGE_NUM", 1);
                startActivity(intent);
                break;
        }
    }
}
