/*
 * Generic item source for a wheel: item count, item by position, and position of an item.
 */
package com.renralin.photo.pickerwidget;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int pos);

    int indexOf(T o);
}
