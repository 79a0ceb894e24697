/*
 * Wraps Volley requests behind a chained builder. A factory picks the request queue, the setters
 * fill fields, and requestJson or requestString builds the request and adds it to that queue. Each
 * request has an eight-second timeout and no retries. Answers go to the matching listener along
 * with extraData. Errors go to the error listener and are replaced by a fixed no-internet message
 * when Volley could not connect and neither mobile nor Wi-Fi reports connected.
 */
package com.g2018.hfcoupons.volley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

public class VolleyDataRequester {
	public interface JsonResponseListener {
		void OnResponse(JSONObject response, Object extraData);
	}

	public interface StringResponseListener {
		void onResponse(final String response, String extraData);
	}

	public interface ResponseErrorListener {
		void OnError(VolleyError error);
	}

	public static final String TAG = "VolleyDataRequester";
	public static final int TIMEOUT_DURATION = 8000; // 8 Seconds
	public static final String NO_INTERNET_ACCESS = "No internet Access, please check your internet connection.";

	public enum Type {HTTP, HTTPS_DEFALT};
	public enum Method {GET, POST};

	// Passed back to the response listeners.
	public String extraData;
	public JsonResponseListener mJsonResponseListener;
	public StringResponseListener mStringResponseListener;

	public ResponseErrorListener mResponseErrorListener;

	public RequestQueue mRequestQueue;
	/**
	 * Only requestJson sends this body; requestString does not read it.
	 */
	public JSONObject jsonBody;
	public Method method;
	public String url;

	public Context context;

	/**
	 * The queue is chosen once here, from the application-wide helper, and every later request
	 * from this object uses it.
	 */
	public VolleyDataRequester(Context context, Type type) {
		this.context = context;
		if (type == Type.HTTP) {
			mRequestQueue = VolleyHelperApplication.getInstance().getRequestQueueWithHttp();
		}

		if (type == Type.HTTPS_DEFALT) {
			mRequestQueue = VolleyHelperApplication.getInstance().getRequestQueueWithDefaultSsl();
		}
	}

	public static VolleyDataRequester withDefaultHttps(Context context) {
		return new VolleyDataRequester(context, Type.HTTPS_DEFALT);
	}

	public static VolleyDataRequester withHttp(Context context) {
		return new VolleyDataRequester(context, Type.HTTP);
	}

	/**
	 * Checking for all possible internet providers
	 **/
	public boolean isNetworkOnline(Context context) {
		boolean status = false;
		try{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Any exception reports offline.
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Mobile is checked first, and Wi-Fi is checked only when mobile is absent or not
			// connected; either one being connected counts as online.
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
				status= true;
			}else {
				netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                status = (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED);

			}

		} catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return status;
	}

	public void requestJson() {
		// The method field is not read here: with this Volley constructor the request is a GET
		// when jsonBody is null and a POST otherwise.
		Request<JSONObject> request = new JsonObjectRequest(url, jsonBody,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						if (mJsonResponseListener != null) {
							mJsonResponseListener.OnResponse(response, extraData);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						// With no context, the error is dropped and the error listener is never
						// called.
						if (context == null)
							return;
						VolleyError theError = error;
						// A NoConnectionError while a network reports connected passes through
						// unchanged; the error is replaced only when mobile and Wi-Fi are both
						// down.
						if ((error instanceof NoConnectionError) && !isNetworkOnline(context)) {
							theError = new VolleyError(NO_INTERNET_ACCESS);
						}

						if (mResponseErrorListener != null) {
							mResponseErrorListener.OnError(theError);
						}
					}
				});

		// The timeout is 8000 ms with 0 retries, so one failed attempt goes straight to the error
		// listener; the backoff multiplier has no effect without a retry.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_DURATION, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}


	public void requestString() {
		// setMethod(Method.POST) sends a POST; GET otherwise, also when no method was set.
		Request<String> request = new StringRequest (
				Method.POST == method ? Request.Method.POST : Request.Method.GET,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						if (mStringResponseListener != null) {
							mStringResponseListener.onResponse(s, extraData);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						VolleyError theError = error;
						if ((error instanceof NoConnectionError) && !isNetworkOnline(context)) {
							theError = new VolleyError(NO_INTERNET_ACCESS);
						}
						if (mResponseErrorListener != null) {
							mResponseErrorListener.OnError(theError);
						}
					}
				});

		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_DURATION, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	/**
	 * Each setter only stores its value and returns this. Nothing is sent until requestJson or
	 * requestString runs, so set the URL and listeners before calling either one.
	 */
	public VolleyDataRequester setBody(JSONObject jsonBody) {
		this.jsonBody = jsonBody;
		return this;
	}

	public VolleyDataRequester setExtraData(String extraData) {
		this.extraData = extraData;
		return this;
	}

	public VolleyDataRequester setJsonResponseListener(JsonResponseListener jsonResponseListener) {
		this.mJsonResponseListener = jsonResponseListener;
		return this;
	}

	public VolleyDataRequester setMethod(Method theMethod) {
		this.method = theMethod;
		return this;
	}

	public VolleyDataRequester setResponseErrorListener(ResponseErrorListener errorListener) {
		mResponseErrorListener = errorListener;
		return this;
	}


	public VolleyDataRequester setStringResponseListener(StringResponseListener listener) {
		mStringResponseListener = listener;
		return this;
	}

	public VolleyDataRequester setUrl(String url) {
		this.url = url;
		return this;
	}

}
