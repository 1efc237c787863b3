/* Small replacement for the kankan wheel widget (not served by any registry): the items a
 * WheelView shows, each as its toString() text. */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
	private final T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		mItems = items;
	}

	public int getItemsCount() {
		return mItems.length;
	}

	public CharSequence getItemText(int index) {
		T item = mItems[index];
		return item == null ? "" : item.toString();
	}
}
