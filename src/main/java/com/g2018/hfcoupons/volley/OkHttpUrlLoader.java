/*
 * Lets Glide load GlideUrl models through OkHttp. The Factory holds a client, build wraps that
 * client in a loader, and each getResourceFetcher call creates a new OkHttpStreamFetcher for its
 * URL. Factories built from a Context all share one lazily created client.
 */
package com.g2018.hfcoupons.volley;

import android.content.Context;

import java.io.InputStream;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

	public final OkHttpClient client;

	public OkHttpUrlLoader(OkHttpClient client) {
		this.client = client;
	}

	@Override
	public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
		return new OkHttpStreamFetcher(client, model);
	}

	public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
		public static volatile OkHttpClient mClient;
		public OkHttpClient client;

		public Factory(Context context) {
			this(getInternalClient(context));
		}

		public Factory(OkHttpClient client) {
			this.client = client;
		}

		@Override
		public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
			return new OkHttpUrlLoader(client);
		}

		@Override
		public void teardown() {
			// Do nothing, this instance doesn't own the client.
		}

		// Lazily creates one client shared by all factories.
		public static OkHttpClient getInternalClient(Context context) {
			// Double-checked locking: the volatile field lets the unlocked read see a fully built
			// client, and the second test inside the lock keeps two threads from each creating
			// one.
			if (mClient == null) {
				synchronized (Factory.class) {
					if (mClient == null) {
						mClient = new OkHttpClient();
					}
				}
			}
			return mClient;
		}

	}

}
