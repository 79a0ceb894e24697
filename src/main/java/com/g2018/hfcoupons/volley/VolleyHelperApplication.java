/*
 * The Application subclass keeps a static reference to itself from onCreate on, so code without a
 * Context reaches the two queues through getInstance. Each queue is built lazily on its first
 * request and then reused for the life of the process.
 */
package com.g2018.hfcoupons.volley;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import javax.net.ssl.HttpsURLConnection;

/**
 * The application. Holds the two Volley request queues that VolleyDataRequester sends through,
 * each created on first use.
 */
public class VolleyHelperApplication extends Application {
    public static VolleyHelperApplication mInstance;
    public RequestQueue mHttpRequestQueue;
    public RequestQueue mDefaultSslRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized VolleyHelperApplication getInstance() {
        // Null until the application's onCreate has run.
        return mInstance;
    }

    public RequestQueue getRequestQueueWithHttp() {
        if (mHttpRequestQueue == null) {
            mHttpRequestQueue = Volley.newRequestQueue(this);
        }
        return mHttpRequestQueue;
    }

    public RequestQueue getRequestQueueWithDefaultSsl() {
        if (mDefaultSslRequestQueue == null) {
            mDefaultSslRequestQueue = Volley.newRequestQueue(this,
                    new HurlStack(null, HttpsURLConnection.getDefaultSSLSocketFactory()));
        }
        return mDefaultSslRequestQueue;
    }
}
