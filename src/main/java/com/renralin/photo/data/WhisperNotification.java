/*
 * Serializable summary of a whisper notification with plain public fields and no parsing.
 * thumbnail is private and is read only through getThumbnail. That getter passes a non-empty path
 * through Utils.genRemoteUrl and otherwise falls back to "/images/thumbsmall.png" under
 * Constants.getHost().
 */
package com.renralin.photo.data;

import com.renralin.photo.common.Constants;
import com.renralin.photo.common.Utils;

import java.io.Serializable;

public class WhisperNotification implements Serializable {

    public String name;
    public int id;
    public String status;
    public int count;
    public String datetime;
    public String text;

    private String thumbnail;


    public String getThumbnail() {
        return thumbnail != null && !thumbnail.isEmpty() ? Utils.genRemoteUrl(thumbnail) : Constants.getHost() + "/images/thumbsmall.png";
    }


}
