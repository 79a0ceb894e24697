package com.g2018.hfcoupons.volley;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import unnamed.ContentLengthInputStream;
import unnamed.DataFetcher;
import unnamed.GlideUrl;
import unnamed.OkHttpClient;
import unnamed.Priority;
import unnamed.RealCall;
import unnamed.Request;
import unnamed.Response;
import unnamed.ResponseBody;

/**
 * Fetches one image over OkHttp. The stream and body are kept in fields so cleanup can close them.
 */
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

        // Copies every Glide header onto the request. Each name and value is validated first, and
        // the value is stored trimmed.
        for (Map.Entry<String, String> headerEntry : url.headers.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            String value = headerEntry.getValue();
            // Validate the header, then store its name and trimmed value.
            requestBuilder.headers.checkNameAndValue(key, value);
            requestBuilder.headers.namesAndValues.add(key);
            requestBuilder.headers.namesAndValues.add(value.trim());
        }

        Request request = requestBuilder.build();
        // Blocking call; Glide invokes loadData off the main thread.
        Response response = ((RealCall) client.newCall(request)).execute();
        // Stored before the status check so cleanup still closes the body when a non-2xx status
        // throws.
        responseBody = response.body;
        if (!(response.code >= 200 && response.code < 300)) {
            throw new IOException("Request failed with code: " + response.code);
        }

        long contentLength = responseBody.contentLength();
        // ContentLengthInputStream checks the bytes read against the declared length. OkHttp
        // reports -1 when the length is unknown.
        stream = new ContentLengthInputStream(responseBody.source().inputStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        try {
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
        // Glide's cache key for this URL.
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
    }

}
