/*
 * Keeps the running Application in a static field, starts JPush at launch and creates one Volley
 * queue on first request; stop cancels that queue's pending requests.
 */
package com.norralin.carwash;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {

	/**
	 * Null until onCreate runs.
	 */
	private static MyApplication mInstance;
	/**
	 * 整个应用共用一个请求队列，HttpRequest 一直持有它
	 */
	private static RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		JPushInterface.init(this);
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * 会话失效时取消所有未完成的请求，队列本身继续使用
	 */
	public void stop() {
		getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// Returning true for every request makes cancelAll cancel all of them.
				return true;
			}
		});
	}
}
