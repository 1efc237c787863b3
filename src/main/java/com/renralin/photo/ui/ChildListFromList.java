package com.renralin.photo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list placed inside a row of another list: it takes the height of all its rows and does not
 * scroll by itself.
 */
public class ChildListFromList extends ListView {

	public ChildListFromList(Context context) {
		super(context);
	}

	public ChildListFromList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildListFromList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
