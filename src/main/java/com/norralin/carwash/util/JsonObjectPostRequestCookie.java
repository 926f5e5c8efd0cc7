/*
 * Extends the JSON POST request to send one Cookie header whose value is set before the request
 * runs. The value has the same name=value form that JsonObjectPostRequest puts under "Cookie".
 */
package com.norralin.carwash.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;

/**
 * 带会话 Cookie 的 POST 请求
 */
public class JsonObjectPostRequestCookie extends JsonObjectPostRequest {

	/**
	 * The value sent as the Cookie header. It must be set before the request is added to the
	 * queue, because Volley reads the headers when it performs the request.
	 */
	private String mCookie;

	public JsonObjectPostRequestCookie(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, ?> map) {
		super(url, listener, errorListener, map);
	}

	public void setSendCookie(String cookie) {
		mCookie = cookie;
	}

	@Override
	public Map<String, String> getHeaders() {
		// Builds a new map on each call, so the request carries no headers of its own besides this
		// one.
		Map<String, String> headers = new HashMap<String, String>();
		// With no cookie set, the map stays empty and no Cookie header is sent.
		if (mCookie != null) {
			headers.put("Cookie", mCookie);
		}
		return headers;
	}
}
