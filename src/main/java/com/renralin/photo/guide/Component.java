/*
 * Declares a guide element that builds its own view from a LayoutInflater and reports an anchor
 * side, a fit position and x/y offsets; the constants are the allowed shape, anchor and fit
 * values.
 */
package com.renralin.photo.guide;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
	
	public static final int ROUNDRECT = 0;
	public static final int CIRCLE = 1;
	
	public static final int ANCHOR_LEFT    = 1;
	public static final int ANCHOR_TOP     = 2;
	public static final int ANCHOR_RIGHT   = 3;
	public static final int ANCHOR_BOTTOM  = 4;
	public static final int ANCHOR_OVER    = 5;

	public static final int FIT_START      = 16;
	public static final int FIT_END        = 48;
	public static final int FIT_CENTER     = 32;
	
	public View getView(LayoutInflater inflater);
	public int getAnchor();
	
	public int getFitPosition();
	
	public int getXOffset();
	public int getYOffset();
}
