package com.renralin.photo.guide;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of a first-run guide (the view to point at, the dimming, the pictures
 * around it, the animations and the listener) and makes the Guide.
 */
public class GuideBuilder {

	/**
	 * Told when the guide has been shown and when it has gone.
	 */
	public interface OnVisibilityChangedListener {
		void onShown();

		void onDismiss();
	}

	View targetView;
	int alpha = 150;
	int corner;
	boolean overlayTarget;
	boolean outsideTouchable;
	int enterAnimationId = -1;
	int exitAnimationId = -1;
	OnVisibilityChangedListener listener;
	final List<Component> components = new ArrayList<Component>();

	/**
	 * The view the guide points at; it stays bright while the rest of the screen is dimmed.
	 */
	public GuideBuilder setTargetView(View view) {
		targetView = view;
		return this;
	}

	/**
	 * Opacity of the dimming, 0 (none) to 255 (black).
	 */
	public GuideBuilder setAlpha(int alpha) {
		this.alpha = Math.max(0, Math.min(255, alpha));
		return this;
	}

	/**
	 * Corner radius (px) of the bright box around the target.
	 */
	public GuideBuilder setHighTargetCorner(int corner) {
		this.corner = Math.max(0, corner);
		return this;
	}

	/**
	 * true: the dimming covers the target too; false: the target stays bright.
	 */
	public GuideBuilder setOverlayTarget(boolean overlay) {
		overlayTarget = overlay;
		return this;
	}

	/**
	 * true: touches outside the target reach the screen below; false: the guide takes every touch.
	 */
	public GuideBuilder setOutsideTouchable(boolean touchable) {
		outsideTouchable = touchable;
		return this;
	}

	public GuideBuilder setEnterAnimationId(int id) {
		enterAnimationId = id;
		return this;
	}

	public GuideBuilder setExitAnimationId(int id) {
		exitAnimationId = id;
		return this;
	}

	public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * A picture or text placed beside the target (see Component for the placement).
	 */
	public GuideBuilder addComponent(Component component) {
		components.add(component);
		return this;
	}

	public Guide createGuide() {
		return new Guide(this);
	}
}
