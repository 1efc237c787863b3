/*
 * Plain holder of an image URL, a link URL and a float ratio.
 */
package com.renralin.photo.data;

public class Url {
    public String imageurl;
    public String url;
    public float ratio;
}
