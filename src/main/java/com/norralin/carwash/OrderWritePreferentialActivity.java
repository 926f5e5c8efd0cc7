/*
 * Lets the user pick one discount item for an order and hands the choice back to the calling
 * screen. onCreate reads a preselected id from the intent, binds the views and then asks
 * HttpServerPost for the list. The callback fills mOrderPreferentialItems, builds the adapter over
 * it and highlights the item whose id matches. Item taps move the adapter's selection and refresh
 * the cached content, money and id fields. The OK button reads the adapter's selectedItem and
 * returns content, money and regbagId as extras. Both the load callback and the taps write those
 * same three fields.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norralin.carwash.adapter.OrderPreferentialAdapter;
import com.norralin.carwash.entity.OrderPreferentialItem;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderWritePreferentialActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Backing list for the adapter, filled once by the load callback in server order, so a
     * ListView position is also an index into this list.
     */
    private List<OrderPreferentialItem> mOrderPreferentialItems;
    private OrderPreferentialItem mOrderPreferentialItem;
    private OrderPreferentialAdapter mOrderPreferentialAdapter;
    private ListView mlListView;
    /**
     * str_content, regbagId and money hold the current choice. The preselect match during loading
     * and every item tap write them, and only the OK branch reads them.
     */
    private String str_content;
    private String regbagId;
    private double money;
    private boolean isCheck = false;
    /**
     * Copied from the adapter's selectedItem when OK is pressed; -1 is treated as "no choice".
     */
    private int selectItem = -1;
    String preselectedRegbagId = "";
    private TextView tv_ok;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_info_preferential_activity);
        // Returns null when the caller sent no "REDBAGID", which replaces the "" default; the id
        // match in the callback checks for null first.
        preselectedRegbagId = getIntent().getStringExtra("REDBAGID");
        intView();
        setListener();
        // Runs last because its callback uses the list, the ListView and tv_ok that intView sets
        // up.
        getAllPrivilege();
    }

    private void intView() {
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        mOrderPreferentialItems = new ArrayList<OrderPreferentialItem>();
        mlListView = (ListView) findViewById(R.id.lv_order_preferential);
    }

    private void setListener() {
        findViewById(R.id.back_image).setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        mlListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;

            case R.id.tv_ok:
                selectItem = mOrderPreferentialAdapter.selectedItem;
                // A negative index first takes item 0's values. For -1 the next block overwrites
                // them with empty values, so item 0's values are kept only for some other negative
                // index.
                if(selectItem < 0){
                    str_content = mOrderPreferentialItems.get(0).getContent();
                    money = mOrderPreferentialItems.get(0).getMoney();
                    regbagId = mOrderPreferentialItems.get(0).getId();
                }

                // No selection returns empty content, 0 money and an empty id, so the caller
                // applies no discount.
                if (selectItem == -1) {
                    str_content = "";
                    money = 0;
                    regbagId = "";
                }
                if (selectItem == -1) {
                    str_content = "";
                    money = 0;
                    regbagId = "";
                }
                Intent i = new Intent();
                i.putExtra("content", str_content);
                i.putExtra("money", money);
                i.putExtra("regbagId", regbagId);
                // RESULT_FIRST_USER is 1, so the caller receives result code 1001 and must check
                // for that value.
                setResult(Activity.RESULT_FIRST_USER + 1000, i);
                finish();
                break;

            default:
                break;
        }
    }

    private void getAllPrivilege() {
        // The callback runs after the request finishes, so the list is empty and the adapter is
        // unset until then.
        HttpServerPost.getInstance(this).getAllPrivilege(new DataCallback() {
            private JSONObject resultJson;
            private JSONObject Json;
            private JSONArray mOrderPreferentialJson;

            @Override
            public void getAllPrivilege(JSONObject result) {

                if (result != null) {

                    // A response that carries an "error" key shows a toast and loads nothing, and
                    // it leaves tv_ok's visibility unchanged.
                    if (result.has("error")) {
                        Toast.makeText(OrderWritePreferentialActivity.this,
                                "网络请求出错", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        // Expects the items at data.data. A missing key throws JSONException,
                        // which the catch below handles.
                        resultJson = result.getJSONObject("data");

                        if (resultJson != null) {

                            mOrderPreferentialJson = resultJson
                                    .getJSONArray("data");
                            // List position of the item matching preselectedRegbagId. It stays -1
                            // when nothing matches, and the last match wins if there are several.
                            int preselectedPosition = -1;

                            if (mOrderPreferentialJson != null
                                    && !"".equals(mOrderPreferentialJson)) {
                                for (int i = 0; i < mOrderPreferentialJson
                                        .length(); i++) {
                                    Json = mOrderPreferentialJson
                                            .getJSONObject(i);
                                    // Each element needs id, name, endTime (long) and amount
                                    // (double). A missing or mistyped key ends the loop early: the
                                    // items added so far stay in the list, but no adapter is set.
                                    mOrderPreferentialItem = new OrderPreferentialItem();
                                    mOrderPreferentialItem.setId(Json
                                            .getString("id"));
                                    mOrderPreferentialItem.setContent(Json
                                            .getString("name"));
                                    mOrderPreferentialItem.setDatetime(Json
                                            .getLong("endTime"));
                                    mOrderPreferentialItem.setMoney(Json
                                            .getDouble("amount"));

                                    mOrderPreferentialItems
                                            .add(mOrderPreferentialItem);

                                    // A match fills the cached fields so that they agree with the
                                    // highlighted row even if the user never taps it.
                                    if (preselectedRegbagId != null && preselectedRegbagId.equals(mOrderPreferentialItem
                                            .getId())) {
                                        preselectedPosition = i;
                                        regbagId = mOrderPreferentialItem.getId();
                                        str_content = mOrderPreferentialItem
                                                .getContent();
                                        money = mOrderPreferentialItem.getMoney();
                                    }

                                }
                                // The adapter is built once, after the loop, over the complete
                                // list.
                                mOrderPreferentialAdapter = new OrderPreferentialAdapter(
                                        OrderWritePreferentialActivity.this,
                                        mOrderPreferentialItems);
                                mlListView
                                        .setAdapter(mOrderPreferentialAdapter);

                                if (preselectedPosition != -1) {
                                    mOrderPreferentialAdapter
                                            .setSelectedItem(preselectedPosition);
                                    mOrderPreferentialAdapter
                                            .notifyDataSetChanged();
                                }
                            }
                            // OK is shown only when at least one item was parsed and hidden for an
                            // empty array.
                            if(mOrderPreferentialItems != null && mOrderPreferentialItems.size() > 0){
                                tv_ok.setVisibility(View.VISIBLE);
                            }else{
                                tv_ok.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        // Parse failures are only logged, so the screen keeps whatever the loop
                        // had reached.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public boolean isTimeOut(boolean result) {
                // Hands the timeout flag back unchanged.
                return result;
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        // Moves the highlight and caches the tapped item. position indexes mOrderPreferentialItems
        // directly because the adapter wraps that same list.
        mOrderPreferentialAdapter.setSelectedItem(position);
        regbagId = mOrderPreferentialItems.get(position).getId();
        str_content = mOrderPreferentialItems.get(position)
                .getContent();
        money = mOrderPreferentialItems.get(position).getMoney();
        mOrderPreferentialAdapter.notifyDataSetChanged();
    }

    /**
     * The lifecycle overrides only forward to Activity. No state is saved, so the selection lives
     * only in the fields and the adapter.
     */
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
}
