/*
 * Shows the activities page in a WebView and sends link taps to ActivityDetail. onCreate loads
 * URLS.USER_ALL_HOT_ACTIVITY with JavaScript enabled when NetUtil reports a network, otherwise it
 * only toasts. mClient intercepts each navigation, splits the URL into a query-free address, a
 * title and an event name, and starts ActivityDetail with them. A second, list-based path is also
 * coded: getAllActivity parses entries into GameInfo objects, loads a bitmap per entry on a worker
 * thread, and posts to picHandler so that PicHandler rebinds GameAdapter over mGameInfos.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.norralin.carwash.entity.GameInfo;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.util.NetUtil;
import com.norralin.carwash.util.ToastHelp;
import com.norralin.carwash.util.URLS;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是活动的介绍页面
 *
 */

public class HotActivity extends Activity implements OnClickListener {
    private Context mContext;
    private ImageView backImageView;//返回首页
    private WebView webView;

    /**
     * Target for the worker threads' bitmap messages in getAllActivity.
     */
    private Handler picHandler;
    private ListView mListView;
    /**
     * Shared between the JSON callback, which appends entries, and the adapter that draws them.
     */
    private List<GameInfo> mGameInfos;
    private GameAdapter gameAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot);
        mContext = this;

        webView = (WebView) findViewById(R.id.webView);

        // The network check gates the whole WebView setup, so without a network the client is not
        // installed and nothing is loaded.
        if (NetUtil.isNetworkAvailable(mContext)) {

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            webView.loadUrl(URLS.USER_ALL_HOT_ACTIVITY);
            webView.setWebViewClient(mClient);
        } else {
            ToastHelp.doToast(mContext, R.string.no_internet, false);
        }

        backImageView = (ImageView) findViewById(R.id.back_image);
        backImageView.setOnClickListener(this);
    }

    //设置 Webview
    private WebViewClient mClient = new WebViewClient() {
        // Intercepts every link the page navigates to and opens it in ActivityDetail rather than
        // in this WebView.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // nextUrl drops everything from the first '?', so any ';' segments after the query are
            // cut away.
            int index = url.indexOf("?");
            String nextUrl = url;
            if (index != -1) {
                nextUrl = nextUrl.substring(0, index);
            }

            // 链接格式：...;标题;事件名
            int titleIndex = url.indexOf(";");
            // With fewer than two ';' the title is empty.
            int eventIndex = url.lastIndexOf(";");
            String eventName = url.substring(eventIndex + 1);
            String titleName = url.substring(titleIndex + 1, Math.max(titleIndex + 1, eventIndex));

            try {
                titleName = URLDecoder.decode(titleName, "UTF-8");
                eventName = URLDecoder.decode(eventName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Title and event come from the full URL, while only the query-free address is passed
            // as "url".
            Intent intent = new Intent(getApplicationContext(), ActivityDetail.class);
            intent.putExtra("url", nextUrl);
            intent.putExtra("titleName", titleName);
            intent.putExtra("eventName", eventName);
            startActivity(intent);
            // Returning true stops the WebView from loading the link itself, so in-page links also
            // leave this screen.
            return true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        getHotActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
        }
    }

    /**
     * Decodes a Base64 string into a Bitmap; a Base64 error is caught and gives null, and bytes
     * BitmapFactory cannot decode also give null.
     */
    public static Bitmap convertStringToIcon(String st) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(st, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            return bitmap;
        } catch (Exception exception) {
            return null;
        }
    }

    //获取所有正在进行的活动
    private void getHotActivity() {
        // The reply's "data" array is parsed into a local only; nothing is stored or shown from
        // it.
        HttpServerPost.getInstance(this).getHotActivity(new DataCallback() {
            private JSONObject resultJson;

            @Override
            public void getHotActivity(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.has("error")) {
                        Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            resultJson = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = resultJson.getJSONArray("data");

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

    //获取所有活动
    private void getAllActivity() {
        HttpServerPost.getInstance(this).getAllActivity(new DataCallback() {
            private JSONObject resultJson;
            private JSONArray jsonArray;

            @Override
            public void getAllActivity(JSONObject result) {
                // Same envelope as the other requests: an "error" key toasts, otherwise the list
                // sits at data.data.
                if (result != null) {
                    if (result.has("error")) {
                        Toast.makeText(mContext, "网络请求出错", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            resultJson = result.getJSONObject("data");
                            jsonArray = resultJson.getJSONArray("data");

                            if (jsonArray == null) {
                                System.out.println("jsonArray为空");
                            } else {
                                // Each entry becomes one GameInfo, and a missing key throws and
                                // ends the loop with the earlier entries kept.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    final GameInfo gameInfo = new GameInfo();

                                    String game = null;
                                    String press = null;
                                    // Through the locals, "name" ends up as the game press and
                                    // "press" as the game name; an empty string leaves the value
                                    // null.
                                    if (!jsonObject.getString("name").isEmpty()) {
                                        press = jsonObject.getString("name");
                                    }
                                    if (!jsonObject.getString("press").isEmpty()) {
                                        game = jsonObject.getString("press");
                                    }

                                    String advertImage = jsonObject.getString("advertImage");
                                    String detailImage = jsonObject.getString("detailImage");
                                    String detailImage2 = jsonObject.getString("detailImage2");

                                    // One thread is started per entry, and each fetches the same
                                    // fixed image address rather than advertImage.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap = returnBitMap("http://192.168.1.153:8080/wash/file/2015-09-07/promotionImages/2426bad41709cc9f84453cab056369cc.png");
                                            // The bitmap is attached off the main thread, after
                                            // the entry has already been added to mGameInfos.
                                            gameInfo.setmBitmap(bitmap);//将图片设置进去gameInfo
                                            // Posting through picHandler moves the adapter rebind
                                            // onto the main thread, where view updates must
                                            // happen.
                                            Message msg = picHandler.obtainMessage();
                                            msg.what = 0;
                                            msg.obj = bitmap;
                                            picHandler.sendMessage(msg);//通知主线程更新UI
                                        }
                                    }).start();
                                    gameInfo.setGame_name(game);//设置游戏名字
                                    gameInfo.setGame_press(press);//设置游戏发行商
                                    gameInfo.setAdvertImage(advertImage);
                                    gameInfo.setDetailImage(detailImage);
                                    gameInfo.setDetailImage2(detailImage2);
                                    // Entries appear in server order, since the list only grows by
                                    // appending.
                                    mGameInfos.add(gameInfo);//加入活动列表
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
     * Draws one tappable image per GameInfo and opens ActivityDetail with that entry's detail
     * images.
     */
    class GameAdapter extends BaseAdapter {
        private Context mContext;
        private List<GameInfo> mList;
        private ViewHolder viewHolder;

        public GameAdapter(Context context, List<GameInfo> list) {
            Log.i("list", "" + list.size());
            mContext = context;
            mList = list;
        }

        public void setList(List<GameInfo> list) {
            mList = list;
        }

        public int getCount() {
            // A null list counts as empty instead of throwing.
            return mList == null ? 0 : mList.size();
        }

        /**
         * Returns the position itself, not the GameInfo at that position.
         */
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // The row view and its holder are created once and then recycled through the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.game_activity, null);
                viewHolder = new ViewHolder();
                viewHolder.gameIcon = (ImageView) convertView.findViewById(R.id.game_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A row whose bitmap has not arrived yet shows no image until the next rebind.
            viewHolder.gameIcon.setImageBitmap(mList.get(position).getmBitmap());


            // A new listener is set on each bind, so the captured position always matches the row
            // currently shown.
            viewHolder.gameIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String detailImage = mList.get(position).getDetailImage();
                    String detailImage2 = mList.get(position).getDetailImage2();

                    Intent intent = new Intent(mContext, ActivityDetail.class);
                    // This path passes detail image extras, whereas the WebView path passes url,
                    // title and event extras.
                    intent.putExtra("detailImage", detailImage);
                    intent.putExtra("detailImage2", detailImage2);
                    startActivity(intent);
                }
            });


            return convertView;
        }

        public final class ViewHolder {
            public ImageView gameIcon;
        }

    }

    class PicHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The bitmap in the message is not used; the adapter reads each bitmap from its
            // GameInfo.
            Bitmap picImage = (Bitmap) msg.obj;

            // A new adapter is built for every message, so N entries cause N rebinds as their
            // images arrive.
            gameAdapter = new GameAdapter(mContext, mGameInfos);
            mListView.setAdapter(gameAdapter);
            gameAdapter.setList(mGameInfos);
        }
    }

    /**
     * Blocking download of one image. It must run off the main thread, where Android rejects
     * network calls. It returns null on a malformed URL, an I/O error or an undecodable stream.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl;
        Bitmap mBitmap = null;
        try {
            myFileUrl = new URL(url);
            try {
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // decodeStream reads the whole response body; it returns null when the data is not
                // an image.
                mBitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return mBitmap;
    }

}
