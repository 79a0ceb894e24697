/*
 * Fetches one image for Glide over OkHttp and returns its body as a stream. loadData runs the call
 * synchronously, using the URL and every header from the GlideUrl. It keeps the body and the
 * stream in fields so that cleanup can close both afterwards. getId gives Glide the URL's cache
 * key.
 */
package com.g2018.hfcoupons.volley;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    public final OkHttpClient client;
    public final GlideUrl url;
    public InputStream stream;
    public ResponseBody responseBody;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(url.toStringUrl());

        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        Request request = requestBuilder.build();
        Response response = client.newCall(request).execute();
        responseBody = response.body();
        // responseBody is stored before this test, so cleanup can close it even when a code such
        // as 304 or 404 throws here; only 200 through 299 pass.
        if (!(response.code() >= 200 && response.code() < 300)) {
            throw new IOException("Request failed with code: " + response.code());
        }

        long contentLength = responseBody.contentLength();
        stream = ContentLengthInputStream.obtain(responseBody.source().inputStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            // Close failures are ignored on both objects, so a failure on the stream does not skip
            // closing the body.
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
        if (responseBody != null) {
            try {
                responseBody.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
    }

}
