package com.g2018.hfcoupons.volley;

import android.content.Context;

import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

/**
 * Sends Glide's URL loads through OkHttp and keeps its disk cache in app-internal storage.
 */
public class GlideOKHttpsModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        int cacheSize250MegaBytes = 1024 * 1024 * 250;
        //use internal storage
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_manager_disk_cache",
                cacheSize250MegaBytes));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(context);
        // register tears down the factory it replaces for GlideUrl/InputStream, so that factory
        // releases what it holds.
        glide.register(GlideUrl.class, InputStream.class, factory);
    }

}
