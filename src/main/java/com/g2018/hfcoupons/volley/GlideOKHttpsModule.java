package com.g2018.hfcoupons.volley;

import android.content.Context;

import java.io.InputStream;

import unnamed.Glide;
import unnamed.GlideBuilder;
import unnamed.GlideModule;
import unnamed.GlideUrl;
import unnamed.InternalCacheDiskCacheFactory;
import unnamed.ModelLoaderFactory;

/**
 * Sends Glide's URL loads through OkHttp and keeps its disk cache in app-internal storage.
 */
public class GlideOKHttpsModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        int cacheSize100MegaBytes = 1024 * 1024 * 250;
        //use internal storage
        builder.diskCacheFactory = new InternalCacheDiskCacheFactory(context, "image_manager_disk_cache",
                cacheSize100MegaBytes);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(context);
        // register returns the factory it replaced for GlideUrl/InputStream. Tearing that factory
        // down lets it release what it holds.
        ModelLoaderFactory previous = glide.loaderFactory.register(GlideUrl.class, InputStream.class, factory);
        if (previous != null) {
            previous.teardown();
        }
    }

}
