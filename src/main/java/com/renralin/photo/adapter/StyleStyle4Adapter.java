package com.renralin.photo.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Fixed layouts of a phone shell, shown by their images, with the same cells and selection as
 * StyleStyle3Adapter. The activity applies the layout itself on a click.
 */
public class StyleStyle4Adapter extends StyleStyle3Adapter {

    public StyleStyle4Adapter(Context context, ArrayList<Integer> data) {
        super(context, data);
    }
}
