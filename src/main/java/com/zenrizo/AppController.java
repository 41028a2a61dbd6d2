package com.zenrizo;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * The application: holds the one Volley queue and the shared reply listener that
 * JsonRequestNetworkManager hands to each request.
 */
public class AppController extends Application {

	/** Stays "first_login" until the stored "login_check" says otherwise. */
	public static String ISLOGINFIRSTTIME = "first_login";
	public static Response.Listener<JSONObject> jsonlistener;

	private static AppController mInstance;
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set when the application is created; getInstance returns null before then.
		mInstance = this;
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		// Created on first use, so every caller shares the one queue.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// The tag lets a caller cancel its requests later by that same tag.
		req.setTag(tag);
		getRequestQueue().add(req);
	}
}
