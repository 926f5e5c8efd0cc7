/*
 * Acts either as a click-through guide or as a splash screen, chosen by the int extra "count".
 * With 0 it stays open and steps through guide images on each tap. Any other value, including a
 * missing extra, takes the splash path: it may launch AdvertisingActivity with GlobalVar.images
 * and finish, or it schedules finish() after two seconds.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity implements OnClickListener {
	private static final String TAG = "WelcomeActivity";
	private ImageView guidImageView;
	/**
	 * Number of taps on the guide image so far; it picks the image to show or the exit on the next
	 * tap.
	 */
	private int count = 0;
	private Context mContext;
	private LinearLayout welcomeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		mContext = WelcomeActivity.this;
		initView();
	}
	
	private void initView() {
		welcomeLayout = (LinearLayout) findViewById(R.id.welcome_layout);
		getWindowManager().getDefaultDisplay();
		
		Intent intent = getIntent();
		guidImageView = (ImageView) findViewById(R.id.guidImage);
		guidImageView.setOnClickListener(this);
		
		// A missing extra yields -1, which is not 0, so it is handled like any launch other than
		// the guide.
		int launchCount = intent.getIntExtra("count", -1);
		if(launchCount != 0) 
		{
			if (GlobalVar.adImage) 
			{
				// The ad opens only when isShow is "1" and showOnce is not "1"; otherwise the
				// screen just finishes. When adImage is set, both branches finish.
				if (GlobalVar.isShow.equals("1") && !GlobalVar.showOnce.equals("1")) 
				{
					Intent ad = new Intent(mContext, AdvertisingActivity.class);
					ad.putStringArrayListExtra("images", GlobalVar.images);
					startActivity(ad);
					finish();
				} 
				else 
				{
					finish();
				}	
			}
			// On the splash path the image ignores taps, and time() ends the screen.
			guidImageView.setClickable(false);
			time();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void time() {
		// The timer runs the task once after 2000 ms, and cancel() then stops the timer's thread.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				finish();
				timer.cancel();
			}
		};
		timer.schedule(task, 2000);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guidImage:
			// Tap 1 shows the first guide image, tap 2 the second, tap 3 the third and tap 4 the
			// main drawable. Tap 5 leaves, and any later taps match no branch.
			if(count == 0) {
				guidImageView.setBackgroundResource(R.drawable.guide_first_image);
			}else if(count == 1) {
				guidImageView.setBackgroundResource(R.drawable.guide_second_image);
			}else if(count == 2) {
				guidImageView.setBackgroundResource(R.drawable.guide_third_image);
			}else if(count == 3) {
				guidImageView.setBackgroundResource(R.drawable.main);
			}
			else if(count == 4) {
				if (GlobalVar.adImage) 
				{
					// Unlike the splash path, this exit checks isShow for emptiness and ignores
					// showOnce.
					if(!TextUtils.isEmpty(GlobalVar.isShow))
					{
						if (GlobalVar.isShow.equals("1")) {
							Intent ad = new Intent(mContext, AdvertisingActivity.class);
							ad.putStringArrayListExtra("images", GlobalVar.images);
							startActivity(ad);
							finish();
						} else { finish(); }
					} else { finish(); }
					
				} else {
					finish();
				}	
			}
			count ++;
			break;
		default:
			break;
		}
	}
}
