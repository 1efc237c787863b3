package com.renralin.photo.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renralin.photo.guide.Component;

/**
 * Guide picture of the user page: the given drawable above the target (the private-message
 * button), lined up with its right edge.
 */
public class SimpleComponent1 implements Component {
	private final int mDrawId;

	public SimpleComponent1(int drawId) {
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
		return Component.FIT_END;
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
