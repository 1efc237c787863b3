package com.renralin.photo.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The AR camera view: an OpenGL ES 2.0 surface drawn by the Renderer the screen sets.
 */
public class GLView extends GLSurfaceView {

	public GLView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setPreserveEGLContextOnPause(true);
	}
}
