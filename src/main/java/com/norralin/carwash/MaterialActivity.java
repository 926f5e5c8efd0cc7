/*
 * Shows a web page in a WebView with JavaScript enabled, loading the URL passed in the "detailUrl"
 * extra. The back image closes the screen.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.norralin.carwash.util.NetUtil;
import com.norralin.carwash.util.ToastHelp;

public class MaterialActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    private WebView materialWebView;
    private ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        mContext = this;
        initView();
    }

    private void initView(){
        // A missing extra gives a null url, which is passed straight to loadUrl.
        String url = getIntent().getStringExtra("detailUrl");
        backImageView = (ImageView) this.findViewById(R.id.back_image);
        backImageView.setOnClickListener(this);
        materialWebView = (WebView) this.findViewById(R.id.webViewMaterial);
        // When there is no network, nothing is loaded and a toast is shown instead; the page is
        // not retried later.
        if (NetUtil.isNetworkAvailable(mContext)) {
            materialWebView.getSettings().setJavaScriptEnabled(true);
            materialWebView.loadUrl(url);
        } else {
            ToastHelp.doToast(mContext, R.string.no_internet, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            default:
                break;
        }
    }

}
