/* Small replacement for the HighLight guide overlay library (not served by any registry): over
 * the activity's content it dims the screen except the target views' rectangles and shows a tip
 * layout beside each target, placed by its position callback. With enableNext() the targets are
 * shown one at a time and next() moves on; a click calls the click callback and, with
 * autoRemove, takes the overlay away. */
package zhy.com.highlight;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.RectLightShape;

public class HighLight {
	private static final int MASK_COLOR = 0xCC000000;

	/** A tip's margins from the anchor's edges; a non-zero right or bottom margin aligns to that edge. */
	public static class MarginInfo {
		public float leftMargin;
		public float topMargin;
		public float rightMargin;
		public float bottomMargin;
	}

	// One target: its view (or id within the anchor), its tip layout and how both are shown.
	private static class Item {
		int viewId;
		View view;
		int layoutId;
		OnBaseCallback position;
		RectLightShape shape;
		View tip;
		RectF lit;
	}

	private final Context mContext;
	private View mAnchor;
	private final List<Item> mItems = new ArrayList<Item>();
	private boolean mAutoRemove = true;
	private boolean mIntercept = true;
	private boolean mNext;
	private int mStep;
	private HighLightInterface.OnClickCallback mClickCallback;
	private HighLightInterface.OnRemoveCallback mRemoveCallback;
	private HighLightView mView;

	public HighLight(Context context) {
		mContext = context;
	}

	/** The view whose area the positions are measured in. */
	public HighLight anchor(View anchor) {
		mAnchor = anchor;
		return this;
	}

	public HighLight addHighLight(int viewId, int layoutId, OnBaseCallback position, RectLightShape shape) {
		Item item = new Item();
		item.viewId = viewId;
		item.layoutId = layoutId;
		item.position = position;
		item.shape = shape;
		mItems.add(item);
		return this;
	}

	public HighLight addHighLight(View view, int layoutId, OnBaseCallback position, RectLightShape shape) {
		addHighLight(View.NO_ID, layoutId, position, shape);
		mItems.get(mItems.size() - 1).view = view;
		return this;
	}

	/** Whether a click on the overlay takes it away. */
	public HighLight autoRemove(boolean autoRemove) {
		mAutoRemove = autoRemove;
		return this;
	}

	/** Whether the overlay takes the touches; without it they reach the views below. */
	public HighLight intercept(boolean intercept) {
		mIntercept = intercept;
		return this;
	}

	/** Shows one target at a time; next() moves to the next one. */
	public HighLight enableNext() {
		mNext = true;
		return this;
	}

	public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
		mClickCallback = clickCallback;
		return this;
	}

	public HighLight setOnRemoveCallback(HighLightInterface.OnRemoveCallback removeCallback) {
		mRemoveCallback = removeCallback;
		return this;
	}

	public boolean isShowing() {
		return mView != null;
	}

	/** Puts the overlay over the activity's content. */
	public void show() {
		if (mView != null) {
			return;
		}
		ViewGroup content = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
		if (mAnchor == null) {
			mAnchor = content;
		}
		mView = new HighLightView(mContext);
		if (mIntercept) {
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickCallback != null) {
						mClickCallback.onClick();
					}
					if (mAutoRemove) {
						remove();
					}
				}
			});
		}
		mStep = 0;
		addTips();
		content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Shows the next target, or takes the overlay away after the last. */
	public void next() {
		if (mView == null) {
			return;
		}
		mStep++;
		if (mStep >= mItems.size()) {
			remove();
			return;
		}
		mView.removeAllViews();
		addTips();
	}

	public void remove() {
		if (mView == null) {
			return;
		}
		((ViewGroup) mView.getParent()).removeView(mView);
		mView = null;
		if (mRemoveCallback != null) {
			mRemoveCallback.onRemove();
		}
	}

	private List<Item> shownItems() {
		return mNext ? mItems.subList(mStep, mStep + 1) : mItems;
	}

	private void addTips() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (Item item : shownItems()) {
			item.tip = inflater.inflate(item.layoutId, mView, false);
			item.lit = null;
			mView.addView(item.tip);
		}
		mView.invalidate();
	}

	// The overlay: it places the tips when it is laid out and dims all but the lit rectangles.
	private class HighLightView extends FrameLayout {
		private final int[] mLocation = new int[2];

		HighLightView(Context context) {
			super(context);
			setWillNotDraw(false);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			getLocationInWindow(mLocation);
			int selfX = mLocation[0];
			int selfY = mLocation[1];
			mAnchor.getLocationInWindow(mLocation);
			float anchorX = mLocation[0] - selfX;
			float anchorY = mLocation[1] - selfY;
			float anchorW = mAnchor.getWidth();
			float anchorH = mAnchor.getHeight();
			for (Item item : shownItems()) {
				View target = item.view != null ? item.view : mAnchor.findViewById(item.viewId);
				View tip = item.tip;
				if (target == null) {
					item.lit = null;
					tip.layout(0, 0, 0, 0);
					continue;
				}
				target.getLocationInWindow(mLocation);
				float x = mLocation[0] - selfX - anchorX;
				float y = mLocation[1] - selfY - anchorY;
				RectF rect = new RectF(x, y, x + target.getWidth(), y + target.getHeight());
				MarginInfo margin = new MarginInfo();
				item.position.getPosition(anchorW - rect.right, anchorH - rect.bottom, rect, margin);
				int w = tip.getMeasuredWidth();
				int h = tip.getMeasuredHeight();
				int tipX = (int) (margin.rightMargin != 0 ? anchorX + anchorW - margin.rightMargin - w
						: anchorX + margin.leftMargin);
				int tipY = (int) (margin.bottomMargin != 0 ? anchorY + anchorH - margin.bottomMargin - h
						: anchorY + margin.topMargin);
				tip.layout(tipX, tipY, tipX + w, tipY + h);
				rect.offset(anchorX, anchorY);
				item.lit = rect;
			}
			invalidate();
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			canvas.save();
			for (Item item : shownItems()) {
				if (item.lit != null) {
					item.shape.clipOut(canvas, item.lit);
				}
			}
			canvas.drawColor(MASK_COLOR);
			canvas.restore();
			super.dispatchDraw(canvas);
		}
	}
}
