/*
 * Sizes caches: memory gets a quarter of the int-narrowed heap limit, disk a fixed 52,428,800
 * bytes.
 */
package com.renralin.photo.common;

public class ConfigConstants {

    public static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    public static final int MAX_CACHE_MEMORY_SIZE = MAX_HEAP_SIZE / 4;
    /**
     * @desc disk缓存大小
     */
    public static final int MAX_CACHE_DISK_SIZE = 50 * 1024 * 1024;

}
