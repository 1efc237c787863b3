package com.renralin.photo.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renralin.photo.guide.Component;

/**
 * Guide picture of the home screen: the given drawable, centred above the target (a bottom tab).
 */
public class SimpleComponent implements Component {
	private final int mDrawId;

	public SimpleComponent(int drawId) {
		mDrawId = drawId;
	}

	@Override
	public View getView(LayoutInflater inflater) {
		ImageView view = new ImageView(inflater.getContext());
		view.setImageResource(mDrawId);
		return view;
	}

	@Override
	public int getAnchor() {
		return Component.ANCHOR_TOP;
	}

	@Override
	public int getFitPosition() {
		return Component.FIT_CENTER;
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		return 0;
	}
}
