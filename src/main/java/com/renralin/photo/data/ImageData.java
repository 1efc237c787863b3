/*
 * Holds an image path, a date string and the int tag tp.
 */
package com.renralin.photo.data;

public class ImageData {

    public String path;
    public String date;
    public int tp;// 0 详情拍摄 1 今日推荐

}
