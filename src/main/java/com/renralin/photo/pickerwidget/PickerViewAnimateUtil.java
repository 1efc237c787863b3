/*
 * Maps a gravity and a direction to a slide-in or slide-out animation resource.
 */
package com.renralin.photo.pickerwidget;

import android.view.Gravity;

import com.renralin.photo.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            // Every gravity except BOTTOM yields -1.
            default:
                return INVALID;
        }
    }
}
