/*
 * Plain holder for a sticker group with its id, image, name, text and Sticker list.
 */
package com.renralin.photo.data;

import java.util.List;

public class StickerClassInfo {
    public int id;
    public String imageurl;
    public String name;
    public String decription;
    public List<Sticker> stickers;
}
