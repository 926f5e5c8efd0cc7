/*
 * Shows a disclaimer page by loading a fixed URL into a WebView, with a progress container
 * covering the content until loading is done. When a network is available the page is loaded, and
 * the chrome client's progress callback drives the progress bar. At 100 that callback hides the
 * progress container and shows the content container. Without a network nothing is loaded, the
 * content container is shown at once and a short toast appears. The back image finishes the
 * activity.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norralin.carwash.util.NetUtil;
import com.norralin.carwash.util.URLS;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 免责声明页面
 */

public class MianZe_ShengMing extends Activity implements OnClickListener{
    private WebView web_View;
    private ProgressBar progressBar;
    private ImageView back_image;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private RelativeLayout re_progress;
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_ze__sheng_ming);
        intiView();
    }

    private void intiView() {
        relativeLayout = (RelativeLayout) findViewById(R.id.view);
        re_progress = (RelativeLayout) findViewById(R.id.re_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        back_image = (ImageView) findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        web_View = (WebView) findViewById(R.id.web_view);
        if (NetUtil.isNetworkAvailable(this)) {
            web_View.setWebViewClient(new WebViewClient(){});    //这里声明让调起系统内置的webview
            web_View.loadUrl(URLS.USER_REGULATIONSF_URL);
            web_View.setWebChromeClient(new WebChromeClient(){
                // Progress arrives as 0 to 100. Only the value 100 swaps the progress container
                // for the content container, so a page that never reaches 100 stays covered.
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        re_progress.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else{
            // Offline, no page is loaded and no chrome client is set, so nothing else would hide
            // the progress container or reveal the content.
            re_progress.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "当前无网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image:
                finish();
                break;
            default:
                break;
        }
    }
}
