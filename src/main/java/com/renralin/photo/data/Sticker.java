/*
 * Plain holder for one sticker: its id, image URL and name.
 */
package com.renralin.photo.data;

public class Sticker {
    public int id;
    public String imageurl;
    public String name;
}
