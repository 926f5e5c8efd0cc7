/*
 * Confirmation screen shown after an order is placed, with back and "view order" actions. The view
 * button opens MyOrderFragment with PAGE_NUM 1 and closes this screen. Whenever this screen stops,
 * it finishes the cashier and order-writing screens through their static references, so going back
 * does not return to checkout.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norralin.carwash.fragment.MyOrderFragment;

/**
 * 提交订单成功后显示
 */
public class PlaceOrderRight extends Activity implements View.OnClickListener {
    private static final String TAG = "PlaceOrderRight";

    private Context mContext;
    private ImageView backImageView;
    private Button viewOrderBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_order_right_activity);

        this.mContext = this;
        initView();
    }

    private void initView() {
        this.backImageView = (ImageView) findViewById(R.id.back_image);
        backImageView.setOnClickListener(this);

        this.viewOrderBtn = (Button) findViewById(R.id.view_order_btn);
        viewOrderBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_image:
            this.finish();
            break;
        case R.id.view_order_btn:
            // Finishing right after startActivity keeps this confirmation screen out of the back
            // stack.
            Intent intent = new Intent(mContext, MyOrderFragment.class);
            intent.putExtra("PAGE_NUM", 1);
            this.startActivity(intent);

            this.finish();
            break;
        }
    }
    
    /**
     * onStop also runs after back or after starting the order view, so the earlier screens close
     * on every exit. Each static field is checked for null before finish is called.
     */
    @Override
    protected void onStop() {
        if(CashierActivity.cashierActivity != null){
             CashierActivity.cashierActivity.finish();   
        }
        if(OrderWriteInfoActivity.orderWriteInfoActivity != null){
            OrderWriteInfoActivity.orderWriteInfoActivity.finish();
        }
        super.onStop();
    }

}
