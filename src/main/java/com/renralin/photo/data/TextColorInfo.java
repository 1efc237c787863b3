/*
 * Plain holder pairing a color string with an integer color id.
 */
package com.renralin.photo.data;

public class TextColorInfo {
    public String color;
    public int colorId;
}
