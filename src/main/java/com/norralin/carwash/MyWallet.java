/*
 * Wallet screen that shows the account balance held in GlobalVar.wealth and a list of privileges
 * fetched from the server. On creation it shows a loading dialog and requests the privileges. The
 * callback dismisses the dialog, turns each returned item into a map of name and formatted end
 * date, and hands the maps to MyWalletAdapter, after which the list view is resized to the summed
 * height of its rows. A null, error, empty or unparsable reply hides the privilege section.
 * Tapping the balance row opens RechargeActivity.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.CommonMethods;
import com.norralin.carwash.util.NetLoadingDailog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWallet extends Activity implements OnClickListener {

    private Context             mContext;
    private TextView            tv_account_balance;
    private RelativeLayout      rl_account_balance ,rl_my_privilege;
    private ListView            my_redbao_list;
    private NetLoadingDailog    dlgLoad;
    private ImageView back_image;
    private MyWalletAdapter   myWalletAdapter;
    /**
     * Rows for the adapter, one map per privilege with the keys name and endTime. The list is
     * filled in the callback and passed to the adapter as the same list object.
     */
    private List<Map<String, String>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        mContext = this;
        intiView();
        getAllPrivilege();
    }

    /**
     * Sets the list's height to the total of its rows so it shows every row without scrolling.
     * Each row is built through getView and measured with a zero spec, which is
     * MeasureSpec.UNSPECIFIED with size 0, giving the row's natural height. Dividers add one
     * height per gap: three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px.
     */
    private void setListHeightToFitRows() {
        if (myWalletAdapter != null){
            int sumHeight = 0 ;
            for (int i = 0 ; i< myWalletAdapter.getCount(); i++){
                View listItem = myWalletAdapter.getView(i, null, my_redbao_list);
                listItem.measure(0, 0);
                sumHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams layoutParams = my_redbao_list.getLayoutParams();
            // count − 1 dividers sit between count rows. This is only called after a non-empty
            // list is loaded, so the factor is at least 0.
            layoutParams.height = sumHeight + my_redbao_list.getDividerHeight() * (myWalletAdapter.getCount() - 1);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            my_redbao_list.setLayoutParams(layoutParams);
        }
    }

    private void intiView() {
        dlgLoad = new NetLoadingDailog(mContext);
        list = new ArrayList<>();
        rl_account_balance = (RelativeLayout) findViewById(R.id.rl_account_balance);
        rl_account_balance.setOnClickListener(this);
        rl_my_privilege = (RelativeLayout) findViewById(R.id.rl_my_privilege);
        my_redbao_list = (ListView) findViewById(R.id.my_redbao_list);
        back_image = (ImageView) findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
        // The balance label keeps its layout text when GlobalVar.wealth is null or empty;
        // otherwise it shows the value after a ¥ sign.
        if (!TextUtils.isEmpty(GlobalVar.wealth)){
               tv_account_balance.setText("¥"+GlobalVar.wealth);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image:
                finish();
                break;
            case R.id.rl_account_balance:
                startActivity(new Intent(this,RechargeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Turns a millisecond epoch timestamp string into yyyy-MM-dd in the default time zone, and an
     * empty string gives an empty result. A non-numeric string throws NumberFormatException, which
     * reaches the catch in getAllPrivilege and hides the privilege section. Example: "86400000" is
     * one day after the epoch, shown as 1970-01-02 in UTC.
     */
    private String getDateString(String LongTime) {
        String resultStr = "";

        if (LongTime.length() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dt = new Date(Long.parseLong(LongTime));
            resultStr = sdf.format(dt);
        }
        return resultStr;
    }

    /**
     * 获取到红包信息
     */
    private void getAllPrivilege() {
        dlgLoad.loading();
        HttpServerPost.getInstance(mContext).getAllPrivilege(new DataCallback() {
            private JSONObject resultJson;
            private JSONArray jsonArray;

            @Override
            public void getAllPrivilege(JSONObject jsonObject) {
                // The dialog is dismissed first, so it closes on every kind of reply.
                dlgLoad.dismissDialog();
                if (jsonObject == null) {
                    rl_my_privilege.setVisibility(View.GONE);
                } else {
                    if (jsonObject.has("error")) {
                        rl_my_privilege.setVisibility(View.GONE);
                        Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            resultJson = jsonObject.getJSONObject("data");
                            jsonArray = resultJson.getJSONArray("data");
                            // resCode and resMsg must be present, or the exception branch hides
                            // the section. They are passed to CommonMethods.showNetworkError
                            // before any rows are read.
                            int resCode = resultJson.getInt("resCode");
                            String resMsg = resultJson.getString("resMsg");
                            CommonMethods.showNetworkError(mContext, resCode, resMsg);
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    JSONObject js = jsonArray.getJSONObject(i);
                                    map.put("name", js.getString("name"));
                                    map.put("endTime", getDateString(js.getString("endTime")));
                                    // Rows are appended to the existing list, which is not cleared
                                    // first.
                                    list.add(map);
                                }
                                myWalletAdapter = new MyWalletAdapter(list);
                                my_redbao_list.setAdapter(myWalletAdapter);
                                // A fresh adapter is built over the list. The height is recomputed
                                // only after the adapter is set, since setListHeightToFitRows
                                // measures through the current adapter.
                                myWalletAdapter.notifyDataSetChanged();
                                setListHeightToFitRows();
                            } else {
                                rl_my_privilege.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            rl_my_privilege.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public class MyWalletAdapter extends BaseAdapter {
        private List<Map<String, String>> listMaps;

        public MyWalletAdapter(List<Map<String, String>> listMaps) {
            this.listMaps = listMaps;
        }

        @Override
        public int getCount() {
            return listMaps.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values, and rows are read from listMaps directly
            // in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so each row is built
            // fresh. The end date is shown in parentheses, followed by a fixed suffix.
            LayoutInflater inflater=LayoutInflater.from(mContext);
            View view=inflater.inflate(R.layout.activity_account_list_item,null);
            TextView text_Name   = (TextView) view.findViewById(R.id.tv_list_item_1);
            TextView text_EndTime  = (TextView) view.findViewById(R.id.tv_list_item_2);
            text_Name.setText(listMaps.get(position).get("name"));
            text_EndTime.setText("("+listMaps.get(position).get("endTime")+"到期)");
            return view;
        }
    }
}
