/*
 * Live car-model search. Each edit stores the field text in carinfo and calls getAllCarType, which
 * clears mList and posts the query. The callback rebuilds mList from the reply, binds it through a
 * fresh CarTypeAdapter and reveals the result panel. An empty field clears the list and hides the
 * panel. Picking a row hands name, brand id and id to LoveCarManage.setDataPull and finishes both
 * BrandActivity's static instance and this screen, and cancel or destruction calls
 * BrandActivity.fous.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.adapter.CarTypeAdapter;
import com.norralin.carwash.entity.CarTypeBean;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 汽车型号模糊搜索页面
 */
public class EdittextSearch extends Activity implements View.OnClickListener {

    private Context mContext;
    private ClearEditText mClearEditText;
    private ListView listView;
    private TextView textView;
    private LinearLayout linearLayout;
    private CarTypeAdapter mCarTypeAdapter;
    /**
     * Latest non-empty field text; read by getAllCarType as the query.
     */
    private String carinfo;
    private List<CarTypeBean> mList;
    /**
     * After a non-empty reply this refers to the same list object as mList, not to a copy.
     */
    private List<CarTypeBean> SourceDateList;//用于过滤的原始数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edittext_search);
        mContext = this;
        initView();
    }

    private void initView() {
        mList = new ArrayList<CarTypeBean>();
        SourceDateList = new ArrayList<CarTypeBean>();
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        textView = (TextView) findViewById(R.id.txt_cancel);
        linearLayout = (LinearLayout) findViewById(R.id.lin_layout);
        listView = (ListView) findViewById(R.id.list_view);
        textView.setOnClickListener(this);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // TextUtils.isEmpty treats null and zero-length text alike, so deleting the last
                // character takes this branch.
                if (TextUtils.isEmpty(s)) {
                    if (mList != null) {
                        mList.clear();
                    }
                    linearLayout.setVisibility(View.GONE);

                } else {
                    // Every keystroke sends its own request, so typing "abc" fires three queries.
                    carinfo = s.toString();
                    getAllCarType();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            	// position indexes mList, the list bound to the adapter that produced the row.
            	LoveCarManage.setDataPull(mList.get(position).getName(),mList.get(position).getBrandID(),mList.get(position).getId());
				// BrandActivity.brandActivity is a static reference and must be set when a row is
				// picked.
				BrandActivity.brandActivity.finish();       			
				finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                EdittextSearch.this.finish();
                // Cancel invokes fous here, and onDestroy invokes it again once the activity is
                // torn down.
                BrandActivity.fous();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BrandActivity.fous();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path, including row pick and cancel, goes through this override and so plays
        // the fade_in exit animation.
        overridePendingTransition(0, R.anim.fade_in);
    }

    // 查询相关车型

    public void getAllCarType() {
        // The list is emptied before the request, so the reply fills it from scratch.
        if (mList != null) {
            mList.clear();
        }

        // Snapshot of the query: if "ab" is sent and the field then reads "abc", the reply for
        // "ab" fails the comparison below and is ignored.
        final String query = carinfo;
        HttpServerPost.getInstance(mContext).getAllCarType(carinfo, new DataCallback() {
            private JSONObject resultJson;
            private JSONArray jsonArray;

            @Override
            public void getAllCarType(JSONObject jsonObject) {

                // A reply to a text the field no longer holds is dropped.
                if (jsonObject != null && query.equals(mClearEditText.getText().toString())) {
                    if (jsonObject.has("error")) {
                        Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            resultJson = jsonObject.getJSONObject("data");
                            // getString also returns "1" when the server sends resCode as the
                            // number 1, so either form passes the test.
                            String resCode = resultJson.getString("resCode");
                            if (resCode.equals("1")) {
                                jsonArray = resultJson.getJSONArray("data");
                                // An empty array hides the panel and leaves mList as it was
                                // cleared before the request.
                                if (jsonArray.length() > 0) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    // Cleared again so that a reply never appends to rows from an
                                    // earlier one.
                                    mList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject currentObj = jsonArray.getJSONObject(i);
                                        CarTypeBean mCarTypeItem = new CarTypeBean();
                                        // The server's "pid" becomes the brand id and "model"
                                        // becomes the display name.
                                        mCarTypeItem.setBrandID(currentObj.getString("pid"));
                                        mCarTypeItem.setName(currentObj.getString("model"));
                                        mCarTypeItem.setId(currentObj.getString("id"));
                                        mList.add(mCarTypeItem);
                                    }

                                    // A new adapter is bound on each accepted reply instead of
                                    // notifying the old one.
                                    mCarTypeAdapter = new CarTypeAdapter(EdittextSearch.this, mList);
                                    listView.setAdapter(mCarTypeAdapter);
                                    SourceDateList = mList;
                                } else {
                                    linearLayout.setVisibility(View.GONE);
                                }

                            } else {
                                linearLayout.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            // A malformed row stops the loop, so the rows parsed so far stay in
                            // mList with the panel already shown, but no new adapter is bound.
                            e.printStackTrace();
                        }
                    }
                }
            }

        });

    }
}
