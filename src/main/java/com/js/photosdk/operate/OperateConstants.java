/*
 * Holds public constants: four numbered corner codes and one string key, with no behaviour.
 */
package com.js.photosdk.operate;

public class OperateConstants {

    /**
     * Corner codes run clockwise from the top left corner, from 1 to 4.
     */
    public static final int LEFTTOP=1;
    public static final int RIGHTTOP=2;

    public static final int RIGHTBOTTOM=3;
    public static final int LEFTBOTTOM=4;

    public static final String FONT = "font";
}
