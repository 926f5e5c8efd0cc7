/*
 * Shows a guide page by loading a fixed URL into a WebView when a network is available. The chrome
 * client's progress callback updates the progress bar, and on reaching 100 it hides the progress
 * container and shows the content container. Without a network it shows a short toast and reveals
 * the content container at once, without loading anything. The back image finishes the activity.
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
 * 新手指南界面
 */

public class NewHandGuide extends Activity implements OnClickListener{
    private WebView webView;
    protected ProgressBar progressBar;
    private ImageView back_image;
    protected Timer   mTimer;
    protected TimerTask  mTimerTask;
    private RelativeLayout re_progress;
    private RelativeLayout re_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hand_guide);
        intiView();
    }

    private void intiView() {
        re_view = (RelativeLayout) findViewById(R.id.view);
        re_progress = (RelativeLayout) findViewById(R.id.re_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        back_image = (ImageView) findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web_view);
        if (NetUtil.isNetworkAvailable(this)) {
            // A WebViewClient is set so that pages the WebView navigates to open inside it rather
            // than in an external browser.
            webView.setWebViewClient(new WebViewClient() {
            });
            webView.loadUrl(URLS.USER_NEWR_GUIDE_URL);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    // Only exactly 100 reveals the content, so a load that stalls below 100 leaves
                    // the progress container showing.
                    if (newProgress == 100) {
                        re_progress.setVisibility(View.GONE);
                        re_view.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else{
            Toast.makeText(this, "当前无网络", Toast.LENGTH_SHORT).show();
            // Offline, the progress container is hidden here too, since no page loads and no
            // progress callback will arrive to hide it.
            re_progress.setVisibility(View.GONE);
            re_view.setVisibility(View.VISIBLE);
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
