/*
 * Draws one segment of a vertical timeline: a 6-pixel bar two thirds of the way across the view
 * and a dot of radius 18 at its middle. The draw type picks the bar (0 full height, 1 lower half,
 * 2 upper half). The dot is blue only for type 1 and gray otherwise. Changing the type triggers a
 * redraw.
 */
package com.renralin.photo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renralin.photo.R;

public class TimeLine extends View{
	private Paint mPaint;
	
	private Rect mRect0;
	private Rect mRect1;
	private Rect mRect2;
	
	private int mDrawType = 0;
	
	/**
	 * A value of 0 means the bar geometry has not been worked out yet.
	 */
	private int mX = 0;
	
	private int light_gray;
	private int light_blue;
	
	public TimeLine(Context context) {
		this(context, null);
	}
	
	public TimeLine(Context context, AttributeSet attrs ) {
		super(context, attrs);
		
		mPaint = new Paint();
		
		light_gray = context.getResources().getColor(R.color.light_gray);
		light_blue = context.getResources().getColor(R.color.light_blue);
		
		mPaint.setColor(light_gray);
		mPaint.setStyle(Paint.Style.FILL);
		
	}
	
	public void setDrawType(int drawType){
		mDrawType = drawType;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Reset to gray because the previous draw may have left the paint blue from the dot.
		mPaint.setColor(light_gray);
		// The geometry is computed on the first draw, once the width is known. For example, a
		// width of 90 gives mX = 60, so the bar spans x 60 to 66 and the dot is centred at x 63.
		// If the width is 0 or 1, mX stays 0 and the rectangles are rebuilt on every draw.
		if (mX == 0) {
			
			mX = getWidth() * 2 / 3;
			
			mRect0 = new Rect(mX, 0, mX + 6, getHeight() );
			
			mRect1 = new Rect(mX, getHeight()/2, mX + 6, getHeight() );
			
			mRect2 = new Rect(mX, 0, mX + 6, getHeight()/2 );
		}
		
		// Draw types other than 0, 1 and 2 draw no bar, but the dot is still drawn.
		if (mDrawType == 0) {
			canvas.drawRect(mRect0, mPaint);
		}else if (mDrawType == 1) {
			canvas.drawRect(mRect1, mPaint);
		}else if (mDrawType == 2) {
			canvas.drawRect(mRect2, mPaint);
		}
		
		if (mDrawType == 1) {
			mPaint.setColor(light_blue);
		}else {
			mPaint.setColor(light_gray);
		}
		
		canvas.drawCircle(mX + 3, getHeight()/2, 18, mPaint);
	}

}
