/*
 * A Volley POST request that form-encodes the parameters given, parses the body as a JSON object
 * and hands it to the listener. Caching is off. When the server sends Set-Cookie, the name=value
 * part is copied into the JSON under "Cookie" unless the body already has that key, so callers can
 * read the session cookie from the parsed object.
 */
package com.norralin.carwash.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * POST 表单参数，返回 JSON；服务器的 Set-Cookie 放进返回对象的 "Cookie"
 */
public class JsonObjectPostRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;
	/**
	 * The form parameters sent through getParams, built once in the constructor.
	 */
	private Map<String, String> mMap = new HashMap<String, String>();

	public JsonObjectPostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, ?> map) {
		super(Request.Method.POST, url, errorListener);
		mListener = listener;
		// Each POST goes to the network; Volley's cache never answers it.
		setShouldCache(false);
		if (map != null) {
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				// Entries with null values are dropped and the rest are sent as their toString.
				// For example, an Integer 3 becomes "3".
				if (entry.getValue() != null) {
					mMap.put(entry.getKey(), entry.getValue().toString());
				}
			}
		}
	}

	@Override
	protected Map<String, String> getParams() {
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject jsonObject = new JSONObject(new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
			// Volley's header map keeps one value per name, so only one Set-Cookie is seen.
			String cookie = response.headers.get("Set-Cookie");
			// A "Cookie" field already in the body takes precedence over the header.
			if (cookie != null && !jsonObject.has("Cookie")) {
				// Keeps only the part before the first ';'. For example, "SID=abc; Path=/" becomes
				// "SID=abc".
				jsonObject.put("Cookie", cookie.split(";")[0]);
			}
			return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both a bad charset and a body that is not valid JSON reach the error listener as a
			// ParseError.
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley calls this on its delivery thread, which is the main thread under the default
		// setup.
		mListener.onResponse(response);
	}
}
