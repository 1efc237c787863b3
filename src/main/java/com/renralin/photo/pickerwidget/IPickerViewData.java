/*
 * Supplies the text a picker shows for one data item.
 */
package com.renralin.photo.pickerwidget;

public interface IPickerViewData {
    
    String getPickerViewText();
}
