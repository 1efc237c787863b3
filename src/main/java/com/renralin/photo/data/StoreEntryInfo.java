/*
 * Plain holder for a store entry: the enabled string, the background and its ratio, and the
 * foreground Url list.
 */
package com.renralin.photo.data;

import java.util.List;

public class StoreEntryInfo {
    public String enabled;
    public String background;
    public float bgratio;
    public List<Url> foreground;
}
