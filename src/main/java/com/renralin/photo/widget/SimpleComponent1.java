package com.renralin.photo.widget;

import com.renralin.photo.guide.Component;

/**
 * Guide picture of the user page: the given drawable above the target (the private-message
 * button), lined up with its right edge.
 */
public class SimpleComponent1 extends SimpleComponent {

	public SimpleComponent1(int drawId) {
		super(drawId);
	}

	@Override
	public int getFitPosition() {
		return Component.FIT_END;
	}
}
