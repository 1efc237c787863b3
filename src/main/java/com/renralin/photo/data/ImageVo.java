package com.renralin.photo.data;

/**
 * Plain holder; nothing here keeps type to the two documented codes.
 */
public class ImageVo {
    public String path;
    /**
     * 相片类型 0-不包含分隔栏的相片  -1-分隔栏
     */
    public int type;
}
