/*
 * Callback that receives the integer index of a selected item.
 */
package com.renralin.photo.pickerwidget;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
