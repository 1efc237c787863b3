/*
 * Callback that receives one untyped object through onDismiss.
 */
package com.renralin.photo.pickerwidget;

public interface OnDismissListener {
    void onDismiss(Object o);
}
