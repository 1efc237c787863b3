/*
 * Plain holder of a path string and an isDetele boolean flag.
 */
package com.renralin.photo.data;

public class Style1Data {
    public String path;
    public boolean isDetele;
}
