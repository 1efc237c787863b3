/*
 * Renders each postcard into a bitmap on a background thread, saves it as a full-size image and a
 * smaller copy, and then broadcasts Photo.NOTIFY_POSTCARD_CHANGE. updatePhoto draws one card.
 * refreshBg works through a whole list: each finished render posts a message to mHandler, which
 * advances pos and starts the next render, so the cards are drawn one after another. The draw
 * helpers read the shared canvas and postcard fields, which are set inside the synchronized block
 * of the render thread. isRefresh decides whether a finished render moves on to the next card or
 * broadcasts straight away.
 */
package com.renralin.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;

import com.renralin.photo.base.Photo;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.PostCard;
import com.renralin.photo.ui.PostCardActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public class PostCardManager {
	private Canvas canvas;
	private Paint paint;
	PostCard postcard;
	PostCardActivity activity;
	boolean isRefresh = false;
	int pos;
	List<PostCard> postCards;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds this
	 * manager, so handleMessage and the final broadcast run on that thread rather than on a render
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// pos is advanced before the bounds check. With three cards, the messages after cards
			// 0 and 1 start cards 1 and 2, and the message after card 2 takes the else branch,
			// which ends the refresh and broadcasts once.
			pos++;
			if (pos < postCards.size()) {
				updatePhoto(postCards.get(pos));
			} else {
				System.gc();
				System.runFinalization();
				isRefresh = false;
				Intent mIntent = new Intent(Photo.NOTIFY_POSTCARD_CHANGE);
				activity.sendBroadcast(mIntent);
			}
		}
	};

	/**
	 * This paint is only used by drawImage to blit bitmaps, so its text settings do not affect the
	 * text helpers, which each build their own TextPaint.
	 */
	public PostCardManager(PostCardActivity activity) {
		this.activity = activity;
		paint = new Paint();
		String familyName = "新宋体";
		Typeface font = Typeface.create(familyName, Typeface.NORMAL);
		paint.setTypeface(font);
		paint.setTextSize(activity.textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);// 锯齿不显示
	}

	public void updatePhoto(PostCard postcard) {
		// Empty cards start no thread. During a refresh the chain is still advanced, so one empty
		// card in the list does not stop the cards after it.
		if (postcard.isEmpty()) {
			if (isRefresh) {
				mHandler.sendEmptyMessage(1);
			}
			return;
		}
		final PostCard card = postcard;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Renders are serialized on the manager because canvas and postcard are instance
				// fields. Two overlapping updatePhoto calls would otherwise draw onto each other's
				// canvas.
				synchronized (PostCardManager.this) {
				PostCardManager.this.postcard = card;
				System.gc();
				System.runFinalization();
				Bitmap bm;
				// A horv of 1 gives a generateWidth by generateHeight bitmap, and any other value
				// swaps the two sides.
				if (PostCardManager.this.postcard.getHorv() == 1) {
					bm = Bitmap.createBitmap(activity.generateWidth,
							activity.generateHeight, Bitmap.Config.ARGB_8888);
				} else {
					bm = Bitmap.createBitmap(activity.generateHeight,
							activity.generateWidth, Bitmap.Config.ARGB_8888);
				}
				canvas = new Canvas(bm);
				canvas.drawColor(Color.WHITE);

				if (PostCardManager.this.postcard.getStyle() == 0) {
					drawStyle0();
				}
				else if(PostCardManager.this.postcard.getStyle() == 1)
					drawStyle1();

				// The full image is saved first, then reloaded through Photo.getBitmap(fileName,
				// 100) and saved again as the mini image. The mini image's local URL is then
				// evicted from the image loader's memory cache, so views show the new thumbnail
				// rather than a cached older one.
				String fileName = PostCardManager.this.postcard.getMainImageFileName();
				try {
					Photo.saveFile(bm, fileName);
					bm = Photo.getBitmap(fileName, 100);
					Photo.saveFile(bm, PostCardManager.this.postcard.getMiniImageFileName());
					MemoryCacheUtils.removeFromCache(Utils.genLocalUrl(PostCardManager.this.postcard.getMiniImageFileName()), 
							ImageLoader.getInstance().getMemoryCache());
					bm.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				// This runs after the lock is released and also after a save failure, because the
				// exception is only printed. A failed card therefore still advances the chain.
				if (isRefresh) {
					mHandler.sendEmptyMessage(1);
				} else {
					System.gc();
					System.runFinalization();
					Intent mIntent = new Intent(Photo.NOTIFY_POSTCARD_CHANGE);
					activity.sendBroadcast(mIntent);
				}
			}
		});
		thread.start();
	}

	protected void drawStyle0() {
		drawImage(0, 0, postcard.getItemImageFileName1());
	}
	
	/**
	 * The main image is drawn at the origin. The date and address share a row 25 px below the
	 * orientation's image height, and the name sits 40 px below that row. For example, a height of
	 * 600 puts the date and address at 625 and the name box at 665.
	 */
	protected void drawStyle1() {
		drawImage(0, 0, postcard.getItemImageFileName1());
		int image2AHeight;
		if(postcard.getHorv() == 1)
			image2AHeight = activity.image2AHeight;
		else
			image2AHeight = activity.image2BHeight;
		
		image2AHeight += 25;
		int dateX = (int) activity.leftspacing;
		int textY = image2AHeight + 40;
		if(postcard.getIsShowDataAndAddress()>0){
			drawDate1(dateX,image2AHeight);
			drawAddress1(dateX,image2AHeight);
		}
		drawText1(dateX,textY);
	}

	private void drawText1(int dateX, int textY){
		String name = postcard.getName();
		if(StringUtil.isNotEmpty(name)){
			TextPaint tp = new TextPaint();
			String familyName = "新宋体";
			Typeface font = Typeface.create(familyName, Typeface.NORMAL);
			tp.setTypeface(font);
			tp.setColor(activity.getResources().getColor(R.color.c11));
			tp.setTextSize(activity.textSize);
			tp.setAntiAlias(true);
			int image2AHeight;
			if(postcard.getHorv() == 1)
				image2AHeight = activity.image2AWidth;
			else
				image2AHeight = activity.image2BWidth;
			int iWordWidth = (int) tp.measureText(name);
			// Only the top and bottom of this rect feed the baseline. The text is drawn with the
			// default left alignment starting at dateX, and the right edge is the image width
			// minus the margin.
			Rect targetRect = new Rect(dateX, textY, image2AHeight - dateX, textY + 50);
			Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
			// This centres the text vertically in the 50 px box. With fontMetrics top -30 and
			// bottom 8 and a box from 665 to 715, (50 - 8 - 30) / 2 = 6 and 665 + 6 + 30 gives a
			// baseline of 701.
			int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
			canvas.drawText(name, dateX, baseline, tp);
		}
	}
	
	private void drawAddress1(int dateX,int dateY){
		String address = postcard.getAddress();
		if(StringUtil.isNotEmpty(address)){
			int image2AHeight;
			if(postcard.getHorv() == 1)
				image2AHeight = activity.image2AWidth;
			else
				image2AHeight = activity.image2BWidth;
			TextPaint tp = new TextPaint();
			String familyName = "新宋体";
			Typeface font = Typeface.create(familyName, Typeface.NORMAL);
			tp.setTypeface(font);
			tp.setColor(activity.getResources().getColor(R.color.c12));
			tp.setTextSize(activity.addressSize);
			tp.setAntiAlias(true);
			int iWordWidth = (int) tp.measureText(address);
			// The address is right-aligned with the same margin as the date's left margin. With a
			// width of 1000, dateX 40 and a text width of 200, x is 760 and the text ends at 960.
			int x = image2AHeight - dateX - iWordWidth;
			Rect targetRect = new Rect(x, dateY, x + iWordWidth, dateY + 45);
			
			Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
			int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
			canvas.drawText(address, x, baseline, tp);
		}
	}
	
	private void drawDate1(int dateX,int dateY){
		String date = postcard.getDate();
		if(StringUtil.isNotEmpty(date)){
			TextPaint tp = new TextPaint();
			String familyName = "新宋体";
			Typeface font = Typeface.create(familyName, Typeface.NORMAL);
			tp.setTypeface(font);
			tp.setColor(activity.getResources().getColor(R.color.c10));
			tp.setTextSize(activity.dateSize);
			tp.setAntiAlias(true);
			int iWordWidth = (int) tp.measureText(date);
			// The date is left-aligned at dateX and centred in a 30 px band by the same baseline
			// formula.
			Rect targetRect = new Rect(dateX, dateY, dateX + iWordWidth, dateY + 30);
			Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
			int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
			canvas.drawText(date, dateX, baseline, tp);
		}
	}
	
	/**
	 * A null bitmap from an unreadable file draws nothing. Otherwise the source is recycled as
	 * soon as its pixels have been drawn onto the canvas bitmap.
	 */
	private void drawImage(int x,int y,String fileName){
		Bitmap bmp = Photo.getBitmap(fileName);
		if (bmp != null) {
			canvas.drawBitmap(bmp, x, y, paint);
			bmp.recycle();
		}
	}

	/**
	 * Starts the render chain at the first card. An empty list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public void refreshBg(List<PostCard> postCards) {
		this.postCards = postCards;
		isRefresh = true;
		pos = 0;
		updatePhoto(this.postCards.get(pos));
	}
}
