package com.renralin.photo.data;

/**
 * One entry of an AR order's "items". Nothing reads its keys, so Gson fills nothing here.
 */
public class Items {
}
