/*
 * Glide module that sets cache and decode options: a disk cache in the folder glide_cache under
 * the app's internal cache directory, a memory cache and a bitmap pool each sized by
 * ConfigConstants.MAX_CACHE_MEMORY_SIZE, and ARGB_8888 as the preferred decode format. No
 * components are registered.
 */
package com.renralin.photo.base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.renralin.photo.common.ConfigConstants;

public class GlideConfigModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 50 * 1024 * 1024 is 52,428,800 bytes.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide_cache", 50 * 1024 * 1024));
        builder.setMemoryCache(new LruResourceCache(ConfigConstants.MAX_CACHE_MEMORY_SIZE));
        // The pool is sized separately from the memory cache, so together they may hold up to
        // twice the constant.
        builder.setBitmapPool(new LruBitmapPool(ConfigConstants.MAX_CACHE_MEMORY_SIZE));
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
