package com.renralin.photo.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.ScaleAnimation;

import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-size view of one image ("uri"), which can be zoomed and panned. It opens growing out of the
 * tapped thumbnail, whose screen place and size come as "locationX", "locationY", "width" and
 * "height". A tap closes it.
 */
public class SpaceImageDetailActivity extends Activity {
	private PhotoView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoView = new PhotoView(this);
		photoView.setBackgroundColor(Color.BLACK);
		setContentView(photoView);
		Intent intent = getIntent();
		ImageLoader.getInstance().displayImage(intent.getStringExtra("uri"), photoView);
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final int x = intent.getIntExtra("locationX", 0);
		final int y = intent.getIntExtra("locationY", 0);
		final int width = intent.getIntExtra("width", 0);
		final int height = intent.getIntExtra("height", 0);
		photoView.post(new Runnable() {
			@Override
			public void run() {
				zoomIn(x, y, width, height);
			}
		});
	}

	/**
	 * Scales the view from the thumbnail's rectangle to its own. The pivot is the point that
	 * stays in place, so the thumbnail's corner maps to the view's corner.
	 */
	private void zoomIn(int x, int y, int width, int height) {
		int[] location = new int[2];
		photoView.getLocationOnScreen(location);
		float sx = (float) width / photoView.getWidth();
		float sy = (float) height / photoView.getHeight();
		if (width <= 0 || height <= 0 || sx >= 1 || sy >= 1) {
			return;
		}
		ScaleAnimation anim = new ScaleAnimation(sx, 1, sy, 1, (x - location[0]) / (1 - sx),
				(y - location[1]) / (1 - sy));
		anim.setDuration(300);
		photoView.startAnimation(anim);
	}
}
